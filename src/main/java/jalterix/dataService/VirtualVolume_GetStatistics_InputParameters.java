/*
 * Builds the input parameter block for a virtual-volume statistics request: a 32-byte main block
 * set through the setters, optionally followed by a list of 8-byte media extent ids and a list of
 * alternate ids. The offsets written into the main block count headerLen bytes ahead of it.
 * set_MEIdentification must run before getSource for the lists to be appended.
 */
package jalterix.dataService;

import jalterix.data.EIObject;

import tool.Tool;

public class VirtualVolume_GetStatistics_InputParameters extends EIObject{
    private int pageCode = 0;
    private byte[] source = null;
    private byte[] mainSource = new byte[32];
    private byte[] meSource = null;
    private byte[] ameSource = null;
    private int headerOffset = 0;

    public VirtualVolume_GetStatistics_InputParameters(int headerLen, int pageCode){
        this.source = null;
        defFile = "dsVV_GetStatInPara.def";
        this.headerOffset =headerLen;
        this.pageCode =pageCode;
        initKeys();
    }
    
    /**
     * Bit 0 is set when not running and bit 3 when not a source; isRunning=false with
     * isSource=false gives 0x09.
     */
    public void set_ModeFlags(boolean isRunning, boolean isSource){
        int mode =0;
        if(!isRunning)
            mode = mode | 0x0001;
        if(!isSource)
                mode = mode | 0x0008;
        setValueOnSource("ModeFlags", mode);
    }
    
    public void set_StatisticsPageQualifier(boolean isReturnOpSectorCount){
        int qualifier =0;
        if(isReturnOpSectorCount)
            qualifier = qualifier | 0x01;
        setValueOnSource("StatisticsPageQualifier", qualifier);
    }
    
    /**
     * The id list starts right after the main block plus header and the alternate list right after
     * it; with headerLen 16 and three ids, MEIPSO is 48, MEIPSL 24 and AMEIPSO 72. A null array
     * gives length 0, so AMEIPSO then equals MEIPSO.
     */
    public void set_MEIdentification(long[] mediaExtentIdentifications, long[] alterMediaExtentIdentifications){
        int MEIPSL = 0 ;
        int AMEIPSL = 0;
        int MEIPSO = 0;
        int aMEIPSO = 0;
        MEIPSO = mainSource.length + headerOffset;
        meSource = null;
        
        if(mediaExtentIdentifications != null){
            int len = mediaExtentIdentifications.length;
            meSource = new byte[len*8];
            for(int i=0; i < len; i++){
                Tool.setValue(meSource, mediaExtentIdentifications[i],i*8,8);
            }

            MEIPSL = meSource.length;
        }
        aMEIPSO = MEIPSO + MEIPSL;
        
        this.setValueOnSource("MEIPSL", MEIPSL);
        this.setValueOnSource("MEIPSO", MEIPSO);
        ameSource = null;
        
        if(alterMediaExtentIdentifications != null){
            int len = alterMediaExtentIdentifications.length;
            ameSource = new byte[len*8];
            for(int i=0; i < len; i++){
                Tool.setValue(ameSource, alterMediaExtentIdentifications[i],i*8,8);
            }
            AMEIPSL = ameSource.length;
        }
        
        this.setValueOnSource("AMEIPSL", AMEIPSL);
        this.setValueOnSource("AMEIPSO", aMEIPSO);
        
    }
    
    public void set_DataQualifiers(byte[] DataQualifiers){
        if(DataQualifiers != null){
            this.setValueOnSource("DataQualifiers",DataQualifiers );
        }
    }
    
    /**
     * Allocates a new array on every call and lays out main block, id list and alternate list in
     * the same order the offsets assume.
     */
    public byte[] getSource(){
        int mainSourcePos = 0;
        int mainSourceLen =  mainSource.length;
        int meSourceLen =  meSource== null? 0:meSource.length;
        int ameSourceLen = ameSource==null? 0 :ameSource.length;
        source = new byte[mainSourceLen + meSourceLen + ameSourceLen];
        Tool.setValue(source, mainSource,mainSourcePos,mainSourceLen);
        int pos = mainSourcePos + mainSourceLen;
        if(meSourceLen>0 ){
            Tool.setValue(source, meSource,pos,meSourceLen);
            pos += meSourceLen;
        }
        if(ameSourceLen>0){
            Tool.setValue(source, ameSource,pos,ameSourceLen);
            pos += ameSourceLen;
        }

        return source;
    }
}
