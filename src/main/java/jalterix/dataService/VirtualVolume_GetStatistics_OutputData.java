/*
 * Parses the reply to a virtual-volume statistics request: mode flags, page qualifier, a data
 * qualifier bitmap, media extent and alternate id lists at their given offsets, and the statistics
 * page data. The page data is split into one byte chunk per bitmap bit that is set, keyed by bit
 * index, with each chunk's length taken from DataServiceStatistics for the page code. The offset
 * field stays 0, so stored positions are used as they are.
 */
package jalterix.dataService;

import jalterix.Device;
import jalterix.data.EIObject;

import java.util.HashMap;

import tool.Tool;

public class VirtualVolume_GetStatistics_OutputData extends EIObject{
    private int pageCode = 0;
    private int offset = 0;
    private int mode = 0;
    private int PageQualifier = 0;
    private long[] meIds = null;
    private long[] ameIds = null;
    private byte[] DataQualifiers=null;
    private byte[] StatisticsPageData = null;
    private HashMap StatisticsPageDataMap = new HashMap(); // <Integer, byte[]>
    
    public VirtualVolume_GetStatistics_OutputData(byte[] source, Device device, int listcount, int pageCode){
        super(source, 0, "dsVV_GetStatOutData.def", device);
        this.pageCode = pageCode;
        mapping();
    }
    
    /**
     * Bits 0 to 127 are tested, so DataQualifiers must hold 16 bytes; bit i is bit i%8 of byte
     * i/8. Chunks sit back to back in ascending bit order: byte 0 = 0x05 selects indices 0 and 2,
     * and index 2's chunk starts after index 0's length.
     */
    private void mapping(){
        int len =0;
        int pos =0;
        
        mode = getIntValue("ModeFlags");
        PageQualifier = getIntValue("StatisticsPageQualifier");
        DataQualifiers = getByteValue("DataQualifiers");
        
        len = getIntValue("MEIPSL");
        pos = getIntValue("MEIPSO");
        // Id lists stay null unless at least 8 bytes are given; any remainder past a multiple of 8
        // is ignored.
        if(len>=8){
            int listcount = len/8;
            meIds = new long[listcount];
            for(int i=0; i<listcount; i++)
                meIds[i] = Tool.getLong(source, pos-offset+8*i, 8);
        }
        
        len = getIntValue("AMEIPSL");
        pos = getIntValue("AMEIPSO");
        if(len>=8){
            int listcount = len/8;
            ameIds = new long[listcount];
            for(int i=0; i<listcount; i++)
                ameIds[i] = Tool.getLong(source, pos-offset+8*i, 8);
        }
        
        len =getIntValue("SPDL");
        pos = getIntValue("SPDO");
        StatisticsPageData = Tool.getByte(source, pos-offset, len);
        
        // split the page data into one entry per qualifier bit that is set
        pos =0;
        StatisticsPageDataMap.clear();
        for(int i=0; i< 128; i++){
            int x = i/8;
            int y = i%8;
            if((DataQualifiers[x]>>y &0x01)>0){
                len = DataServiceStatistics.getPageLenByIndex(pageCode,i);
                byte[] b = Tool.getByte(StatisticsPageData, pos, len);
                StatisticsPageDataMap.put(new Integer(i),b);
                pos +=len;
            }
        }
    }
    
    /**
     * Bit 0 clear means accumulated totals and set means running totals, bit 3 chooses all targets
     * or one specified target, and bit 7 reports statistics gathering.
     */
    public boolean isAccumulatedTotals(){
        return (mode&0x01)==0;
    }
    
    public boolean isRunningTotals(){
        return (mode&0x01)>0;
    }
    public boolean isTotalsForAllTargets(){
        return (mode&0x08)==0;
    }
    public boolean isTotalsForSpecifiedTarget(){
        return (mode&0x08) >0;
    }
    public boolean isEnableStatisticsGathering(){
        return (mode&0x80) >0;
    }
    public boolean isReturnOperationSectorCounts(){
        return (PageQualifier&0x01) >0;
    }
    public long[] getMediaExtentIdentifications(){
        return meIds;
    }
    public long[] getAlterMediaExtentIdentifications(){
        return ameIds;
    }
    public byte[] getDataQualifiers(){
        return DataQualifiers;
    }
    public byte[] getStatisticsPageData(){
        return StatisticsPageData;
    }
    
    /**
     * Returns -1 when the index had no bit set, otherwise reads the whole chunk as one long.
     */
    public long getStatisticsPageDataByIndex(int index){
        long b = -1;
        Integer i = new Integer(index);
        if(StatisticsPageDataMap.containsKey(i)){
            byte[] data = (byte[])(StatisticsPageDataMap.get(i));
            b = Tool.getLong(data, 0, data.length);
        }
        return b;
    }
}
