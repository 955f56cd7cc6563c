/*
 * Wraps one fixed-layout data-service record read from a device through the "dsSMS.def" definition
 * and exposes its fields as numeric ids, hex strings, status bits and sizes. The constructor calls
 * mapping(), which caches several fields and, when the extra-information offset is nonzero, parses
 * the mount status extra information that getOpString and getCompletePercentage read. Most other
 * queries cross-reference this record against objects the device's data manager returns by numeric
 * kind (32 for SMP, 31 for SMS, 20 for SAS, 23 for BAT, 12 and 13 for logical drives and volumes),
 * matching on unique ids with linear scans.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.EIObject;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.RemoteMediaExtent;

import java.util.ArrayList;
import java.util.Iterator;

import tool.Tool;

public class SMS extends EIObject{
    /**
     * Cached copies filled by mapping(); they are refreshed only when mapping() runs again, not
     * when the source bytes change.
     */
    String SASid = "";
    String SMSid = "";

    long SASFileUid ;
    String logicalMediaId = "";
    long dataBlockSize;
    long totalDataBlock;
    int  maxNumOfVLT;
    /**
     * Operation codes accepted by canDoOp; the STATUS_ constants below are its possible results.
     */
    public final static int OP_CRATE_PAIR_AND_SYNC = 0;
    public final static int OP_MAP = 1;
    public final static int STATUS_OK =0;
    public final static int STATUS_REACHED_MAX_SRC_VOL_LIMIT_IN_A_POOL=1;
    public final static int STATUS_REACHED_MAX_PAIR_LIMIT_IN_A_POOL=2;
    public final static int STATUS_DEST_NOT_SPLIT=4;
    public final static int STATUS_DEST_FROM_REMOTE=5;
    
    /**
     * Stays null unless the record's mount status extra information offset is nonzero when
     * mapping() runs.
     */
    public MountStatusExtraInfor mountExtraInfor;
    


    /**
     * mapping() must run after the superclass constructor, because every getter it calls reads the
     * source bytes set up there.
     */
    public SMS(byte[] source, long offset, Device device) throws AgentException, EIException{
        super(source, 306, "dsSMS.def",device);
        // no owning SAS: write the offset into the first 8 bytes of the source
        if(this.getSASUid()==0){
            Tool.setValue(source, offset, 0, 8);
        }
        this.mapping();
        
    }
    
    /**
     * Returns this so a refreshed object can be used in one expression; every cached field is
     * overwritten on each call.
     */
    public SMS mapping() throws AgentException, EIException{
        SASid = getSASIdString();
        SMSid = getSMSIdString();
        SASFileUid = this.getSASFileUid() ;
        logicalMediaId = getAffLogicalMediaIdString();
        dataBlockSize = getDataBlockSize();
        totalDataBlock = getTotalNumOfDataBlocks();
        maxNumOfVLT = getMaxNumOfVLT();
        
        if(this.getSMSMSEIO()!=0){
            mountExtraInfor = new MountStatusExtraInfor(this.getSMSMSEI(),device);
        }
        
        return this;
    }

    public byte[] getSource(){ return source;}

    /**
     * The first SMP whose destination uid equals this SMS decides the answer; when no SMP names
     * this SMS as destination the copy counts as complete and true is returned.
     */
    public boolean isCopyComplete(){
        ArrayList al = device.dataManager.getEIObjects(32);
        SMP smp;
        for(int i=0;  i < al.size(); i++){
            smp = (SMP) al.get(i);
            if(smp.getDstSMSUid() == this.getSMSUid()){
                if(smp.syncComplete())
                    return true;
                else
                    return false;
            }    
        }
        return true;
    }
    

//SMSUniqueID
    public String getSMSIdString(){
        StringBuffer dsidHex = new StringBuffer();
        byte[] bb = getByteValue("SMSUniqueID");
        for(int i=7; i>=0; i--){
            dsidHex.append(Integer.toHexString((bb[i]&0xF0)>>4));
            dsidHex.append(Integer.toHexString(bb[i]&0xF));
        }
        return dsidHex.toString().toUpperCase();
    }

    public long getSMSUid(){
        return getLongValue("SMSUniqueID");
    }
//SectionAllocationSystemUniqueID
    public String getSASIdString(){
        StringBuffer dsidHex = new StringBuffer();
        byte[] bb = getByteValue("SectionAllocationSystemUniqueID");
        for(int i=7; i>=0; i--){
            dsidHex.append(Integer.toHexString((bb[i]&0xF0)>>4));
            dsidHex.append(Integer.toHexString(bb[i]&0xF));
        }
        return dsidHex.toString().toUpperCase();
    }

    public  long getSASUid(){
        return getLongValue("SectionAllocationSystemUniqueID");
    }

    /**
     * Returns the info of the first SAS with the same uid, or null when no SAS in the list
     * matches.
     */
    public ArrayList getSASLDLVInfo(){
        ArrayList saspool = device.dataManager.getEIObjects(20);
        for(int i=0; i< saspool.size(); i++){
            SAS sas = (SAS) saspool.get(i);
            if(sas.getSASUid()==getSASUid()){
                return sas.getLdLvInfo();
            }
        }
        return null;
    }

    public int getStatus(){
        return getIntValue("SMSStatusFlags");
    }

    public String getOpString(){
        // The operation is bits 5 and up of the first two bytes of the check extra information; a
        // value of 0x40 shifts to 2 and yields "Initializing, ". Requires mountExtraInfor to be
        // set; codes 0 and unknown give an empty string.
        int ae_op = Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),0,2);
        int op = (0 | ae_op) >> 5;
        String s = "";
        switch(op){
            case 0:
                break;
            case 1:
                s = s+"Creating, ";
                break;
            case 2:
                s = s+"Initializing, ";
                break;
            default:
                break;
        }
        return s;
    }
    
    public int getCompletePercentage(){
        // Prints the four bytes before returning only their lowest 8 bits as the percentage.
        Tool.printHexBytes(Tool.getByte(mountExtraInfor.checkExtraInfor.getSCEI(),2,4),"SMS getCompletePercentage ");
        return Tool.getInt(mountExtraInfor.checkExtraInfor.getSCEI(),2,4)&0xFF;
    }

    public  long getSASFileUid(){
        return getLongValue("SASFileUniqueID");
    }

    public  byte[] getAffiliatedLogicalMediaID(){
        return getByteValue("AffiliatedLogicalMediaID");
    }
    
    /**
     * Unpadded hex of the first four bytes of the affiliated id, so id 10 gives "A".
     */
    public  String getLdLvIdString(){
        return Integer.toHexString( this.getLdLvId()).toUpperCase();
    }
    
    /**
     * The affiliated media id packs the ld/lv id in bytes 0 to 3 (see getLdLvId) and the partition
     * tag in bytes 4 to 7.
     */
    public  int getPartitionTag(){
        return Tool.getInt( this.getAffiliatedLogicalMediaID(),4,4);
    }

    /**
     * Looks for the ld/lv id among logical drives first, then logical volumes, and converts the
     * tag with the first match; -1 means neither list holds the id.
     */
    public int getPartitionIndex(){
        ArrayList ld = this.device.dataManager.getEIObjects(12);
        for(int i=0; i<ld.size(); i++){
            if(this.getLdLvId() == ((LogicalDrive)ld.get(i)).getId()){
                return ((LogicalDrive)ld.get(i)).partTag2partIdx(this.getPartitionTag());
            }
        }
        
        ArrayList lv = this.device.dataManager.getEIObjects(13);
        for(int i=0; i<lv.size(); i++){
            if(this.getLdLvId() == ((LogicalVolume)lv.get(i)).getId()){
                return ((LogicalVolume)lv.get(i)).partTag2partIdx(this.getPartitionTag());
            }
        }
        return -1;
        
    }

    /**
     * Returns 0 when the device has no SAS with this uid.
     */
    public long getSASSize(){
        //get size of sas
        long sasSize = 0;
        SAS sas = device.getSASObject(this.getSASUid());
        if(sas!= null)
            sasSize = sas.getPoolSize();
        return sasSize;
    }

    /**
     * Tries in order a logical drive, a logical volume, a remote media extent, then a BAT under
     * the affiliated id; the first hit wins and 0 is returned when none resolves.
     */
    public long getSize(){
        long partsize = 0;
        int ldlvidx = this.getLdLvId();

        int part = this.getPartitionTag();
        
        LogicalDrive ld = (LogicalDrive) device.getLDObject(ldlvidx);
        if( ld !=  null ){ 
            // The partition tag is mapped to its index in partitionData; column 1 is the partition size.
            partsize = ld.partitionData[ld.partTag2partIdx(part)][1]; //partition size
            return partsize;
        }
        
        LogicalVolume lv= (LogicalVolume)device.getLVObject(ldlvidx);
        if( lv !=  null ){ 
            partsize = lv.partitionData[lv.partTag2partIdx(part)][1]; //partition size
            return partsize;
        }

        // Neither a local drive nor volume holds the id, so the id and tag are looked up as a
        // remote media extent.
        RemoteMediaExtent rme = (RemoteMediaExtent)device.getRemoteMe(ldlvidx, part);
        if(rme != null){
            partsize = rme.getCapacity();
            return partsize ;
        }
        
        
        // Last resort: the whole affiliated id names a BAT, whose size is used directly for a
        // virtual volume.
        BAT bat = (BAT)device.getBATObject(this.getAffLogicalMediaId());

        if(bat != null){
            if(bat.isVirtualVolume()){
                return bat.getSize() ;
            }
            else{
                // A non-virtual BAT is sized through its BAS, which supplies a new ld/lv id and
                // tag that go through the same drive then volume lookup.
                BAS bas = (BAS)device.getBASObject(bat.getBASUid());
                if(bas == null)
                    return partsize;
                ldlvidx = bas.getLdLvId();
                part = bas.getPartitionTag();
            
                ld = (LogicalDrive) device.getLDObject(ldlvidx);
                if( ld !=  null ){ 
                    partsize = ld.partitionData[ld.partTag2partIdx(part)][1]; //partition size
                    return partsize;
                }
            
                lv= (LogicalVolume)device.getLVObject(ldlvidx);
                if( lv !=  null ){ 
                    partsize = lv.partitionData[lv.partTag2partIdx(part)][1]; //partition size
                    return partsize;
                }
            }
        }
        
        return partsize;
    }

    public int getLdLvId(){
        return Tool.getInt(getByteValue("AffiliatedLogicalMediaID"),0,4);
    }
    public  long getAffLogicalMediaId(){
        return getLongValue("AffiliatedLogicalMediaID");
    }
    /**
     * Same byte-7-first rendering as getSMSIdString, applied to the affiliated media id.
     */
    public  String getAffLogicalMediaIdString(){
        StringBuffer dsidHex = new StringBuffer();
        byte[] bb = getByteValue("AffiliatedLogicalMediaID");
        for(int i=7; i>=0; i--){
            dsidHex.append(Integer.toHexString((bb[i]&0xF0)>>4));
            dsidHex.append(Integer.toHexString(bb[i]&0xF));
        }
        return dsidHex.toString().toUpperCase();
    }
    
    /**
     * Renders only bytes 7 down to 4, the partition-tag half, as 8 hex digits.
     */
    public  String getPartitionTagString(){
        StringBuffer dsidHex = new StringBuffer();
        byte[] bb = getByteValue("AffiliatedLogicalMediaID");
        for(int i=7; i>=4; i--){
            dsidHex.append(Integer.toHexString((bb[i]&0xF0)>>4));
            dsidHex.append(Integer.toHexString(bb[i]&0xF));
        }
        return dsidHex.toString().toUpperCase();
    }
    
    /**
     * Multiplies the raw value by 512 and shifts right by 20 (divides by 1048576); raw 4096 gives
     * 2097152 and then 2, and any raw value below 2048 gives 0.
     */
    public  long getDataBlockSize(){
        long dbsize = getLongValue("DataBlockSize");
        return dbsize * (1 << 9) >> 20;
    }
    public  long getDataBlockSizeIndex(){
        return getLongValue("DataBlockSize");
    }
    
    public  int getMaxNumOfVLT(){ return getIntValue("MaximumnumberofVLT");}
    public  int getBlocksContainingInvalidData(){ return getIntValue("BlocksContainingInvalidData");}
    /**
     * Read as an int and widened to long.
     */
    public  long getTotalNumOfDataBlocks(){ return getIntValue("Totalnumberofdatablocks");}

    public  String getStatusString(){
        String s = "";
        if(isOnline())
            s = s+"On-line, ";
        else
            s = s+"Off-line, ";

        return s;
    }

    /**
     * Bit 0 of the status flags set means off-line.
     */
    public  boolean isOnline(){
        return !((getStatus() & 0x0001) == 1);
    }
    
    /**
     * Each of these flag tests compares the masked value with the mask itself, which is the same
     * as testing that the single bit is set.
     */
    public  boolean isInconsistencies(){
        return (getStatus() & 0x0100) == 256;
    }
    
    public  boolean isRecoveredButDataSuspected(){
        return (getStatus() & 0x0200) == 512;
    }
    
    public  boolean isInconsistenciesOwnedSAS(){
        return (getStatus() & 0x1000) == 4096;
    }
    
    public  boolean isRecoveredButDataSuspectedOwnedSAS(){
        return (getStatus() & 0x2000) == 8192;
    }
    
    public boolean isRemote(){
        return device.isLDRemote(getLdLvId(),getPartitionTag());
    }

    public void delMe()
        throws AgentException, EIException{
            
        System.err.println("Del SMS "+this);
        this.device.deleteSMS(getSASUid(), getSMSUid());
    }
    
    /**
     * True only when the ld/lv id matches and the device's tag for index idx equals this record's
     * tag; a failed tag lookup prints the trace and yields false.
     */
    public boolean chkSMSByLdLv(int ldlvid, int idx){
        int part = -1;
            if(this.getLdLvId()==ldlvid){
                try{
                    part = device.getPartitionTag(ldlvid,idx);
                    if(this.getPartitionTag()!=part)
                        return false;
                }
                catch(Exception e){
                    e.printStackTrace();
                    return false;
                }
                        
              return true;
            }

        return false;
    }
    
    public boolean containsPartition(int ldlvid, int idx){
        return this.isSMSPartition(ldlvid, idx);
    }

    /**
     * Unlike chkSMSByLdLv, a failed tag lookup leaves part at -1, which is still compared with
     * this record's tag.
     */
    public boolean isSMSPartition(int ldlvid, int idx){
        int part = -1;
            if(this.getLdLvId()==ldlvid){
                // -1 matches any partition
                if(idx == -1)
                    return true;
                try{
                    part = device.getPartitionTag(ldlvid,idx);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                if(part ==this.getPartitionTag())
                    return true;
              else
                return false;
            }

        return false;
    }
    
    /**
     * Mount state is bits 4 and 5 of the status; flags 0x0021 give (0x20 >> 4) = 2, which
     * isMountFailed reports as failed.
     */
    public int getMountState(){
        return (getStatus() & 0x0030) >> 4;
    }
    
    public boolean isMountFailed(){
        return getMountState()==2;
    }
    
    /**
     * Reads the same two status bits as getMountState.
     */
    public int getCreateDeletState(){
        return (getStatus() & 0x0030) >> 4;
    }
    
    /**
     * Returns the first SMP naming this SMS as either source or destination, or null.
     */
    public SMP getSMP(){
        ArrayList al = device.dataManager.getEIObjects(32);
        SMP smp;
        
        for(int i=0;  i < al.size(); i++){
            smp = (SMP) al.get(i);
            if(smp.getSrcSMSUid() == this.getSMSUid() || smp.getDstSMSUid()==this.getSMSUid()){
                return smp;
            }
        }
        return null;
    }
    
// mount state
    public String getMountStateString(){
        // The four cases cover every value of the two-bit mount state; each text ends with ", ".
        String s="";
		switch(getMountState()){
			case 0:
				s= s+"Unmounted or Operation-in-progress, ";
				break;
			case 1:
				s= s+"Mount succeeded, ";
				break;
			case 2:
				s= s+"Mount failed, ";
				break;
			case 3:
				s= s+"Mount succeeded but data may be suspect, ";
				break;
		}
        return s;
    }

//SMSMountStatusExtraInformationOffset
    public int getSMSMSEIO(){
        return getIntValue("SMSMountStatusExtraInformationOffset");
    }
    
    /**
     * The first two bytes at the extra-information offset.
     */
    public int getSMSMSEIL(){
        return Tool.getInt(source, getSMSMSEIO(),2);
    }
    
    /**
     * Copies from the offset to the end of source, regardless of the length field.
     */
    public byte[] getSMSMSEI(){
        return Tool.getByte(source,getSMSMSEIO(),source.length-getSMSMSEIO());
    }
    
    public boolean isDestSMS(){
        ArrayList al = device.dataManager.getEIObjects(32);
        SMP smp;
        
        for(int i=0;  i < al.size(); i++){
            smp = (SMP) al.get(i);
            if(smp.getDstSMSUid() == this.getSMSUid()){
                return true;
            }
        }
        return false;
    }
    
    public boolean isSrcSMS(){
        ArrayList al = device.dataManager.getEIObjects(32);
        SMP smp;
        
        for(int i=0;  i < al.size(); i++){
            smp = (SMP) al.get(i);
            if(smp.getSrcSMSUid() == this.getSMSUid()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Matches BAT uid against the full 8-byte affiliated media id while holding the BAT list's
     * lock.
     */
    public BAT getSrcBAT(){
        synchronized( device.dataManager.getEIObjects(23)){
            ArrayList alBAT = device.dataManager.getEIObjects(23);
            BAT bat;
            for(int i=0; i< alBAT.size(); i++){
                bat = (BAT)alBAT.get(i);
                if(bat.getBATUid() == getAffLogicalMediaId())
                    return bat;
            }
            return null;
        }
    }
    
    /**
     * Looks for a virtual volume, then a virtual snapshot, then a snapshot BAT; the first found
     * decides, and only when none exists is the drive or volume partition's mapping checked
     * instead.
     */
    public boolean isSrcMapped(){ // VV,VS,PT
        BAT bat = this.getVirtualVolumeOfSMS();
        if(bat==null)
            bat = this.getVirtualSnapshotOfSMS();                
        if(bat==null)
            bat = this.getSnapshotOfSMS();
        if(bat!=null && bat.isMapped()){
            return true;
        }
        if((bat==null)&&(device.IsLdLvMapped(this.getLdLvId(),this.getPartitionIndex())))
            return true;                
        
        return false;
    }
    
    /**
     * Uses the same lookup order as isSrcMapped: unmaps the BAT when one is found and mapped,
     * otherwise unmaps the drive or volume partition.
     */
    public void setSrcUnmap(){
        BAT bat = this.getVirtualVolumeOfSMS();
        if(bat==null)
            bat = this.getVirtualSnapshotOfSMS();                
        if(bat==null)
            bat = this.getSnapshotOfSMS();
        if(bat!=null && bat.isMapped()){
            bat.setAllUnmap();
        }
        if((bat==null)&&(device.IsLdLvMapped(this.getLdLvId(),this.getPartitionIndex())))
            device.unMapLD(this.getLdLvId(),this.getPartitionIndex());
             
    }

    /**
     * Filters on the argument rather than this object's uid, skipping SMP entries whose
     * destinationSMS is null.
     */
    public ArrayList getDestSMSList(long sms){
        ArrayList al = device.dataManager.getEIObjects(32);
        SMP smp;
        ArrayList al2 = new ArrayList();
        
        for(int i=0;  i < al.size(); i++){
            smp = (SMP) al.get(i);
            if(smp.getSrcSMSUid() == sms && smp.destinationSMS != null){
                al2.add(smp.destinationSMS);
            }
        }

        return al2;
    }
    
    /**
     * Two SMS are equal when their SMS unique ids match, whatever their other fields hold.
     */
    public boolean equals (Object object){
        if (object instanceof SMS &&
            this.getSMSUid() == ((SMS)object).getSMSUid())  return true;
        return false;
    }
    
    public void setLabel(String label,String id) throws AgentException, EIException{
        device.setDataServiceObjectLabel(this,label,id);
    }
    
    /**
     * Compares the BAT's id string with this record's 16-digit affiliated id string.
     */
    public BAT getSnapshotOfSMS(){
        ArrayList alBAT = device.dataManager.getEIObjects(23);
        synchronized(alBAT){
            BAT bat;
            Iterator it = alBAT.iterator();
            while (it.hasNext()) {
                bat = (BAT) it.next();
                if(bat.getBATIdString().equals(this.getAffLogicalMediaIdString())){
                    return bat;
                }
            }
            return null;
        }
    }
    
    public BAT getVirtualVolumeOfSMS(){
        return (BAT)(device.getVirtualVolObject(this.getAffLogicalMediaId()));
    }
    
    public BAT getVirtualSnapshotOfSMS(){
        return (BAT)(device.getVirtualSnapshotObject( this.getAffLogicalMediaId()));
        
    }

    /**
     * Prefers the SAS owning the BAT under the affiliated id and falls back to the SAS named by
     * this record's SAS uid.
     */
    public SAS getOwnPoolByVVUid(){
        BAT _bat = (BAT)(device.getBATObject(this.getAffLogicalMediaId()));
        if( _bat!= null)
            return _bat.getOwnSAS();
        
        return (device.getSASObject(this.getSASUid()));
    }
    
    public BAT getOwnVV(){
            return (BAT)(device.getBATObject(this.getAffLogicalMediaId()));
    }
    
    public SAS getOwnSAS(){
        return (device.getSASObject(this.getSASUid()));
    }
    
    /**
     * For OP_CRATE_PAIR_AND_SYNC the source-volume limit is checked before the pair limit; with a
     * limit of 4 and four source SMS in this SAS, status 1 is returned. For OP_MAP only a
     * destination can be refused; other codes give STATUS_OK.
     */
    public int canDoOp(int op){
        if(op==this.OP_CRATE_PAIR_AND_SYNC){
            ArrayList al =new ArrayList();
            al.clear();
            // Iterates over copies of the device lists.
            ArrayList alSMP = new ArrayList(device.dataManager.getEIObjects(32));
            SMP smp;
            int sameSasPairCount = 0;
            
            // SMP entries in this SAS are counted only when this SMS is itself a source, otherwise
            // the pair count stays 0 and the pair limit never triggers.
            if(this.isSrcSMS()){
                for(int i=0; i< alSMP.size(); i++){
                    smp = (SMP) alSMP.get(i);
                    if(smp.getSrcSMSUid()== this.getSMSUid()){
                        al.add(smp);
                    }
                    if(smp.getSASUid() == this.getSASUid())
                        sameSasPairCount++;
                }
            }
            
            al.clear();
            ArrayList alVV = new ArrayList(device.dataManager.getEIObjects(31));
            SMS sms;
            for(int i=0; i< alVV.size(); i++){
                sms = (SMS) alVV.get(i);
                if( sms.isSrcSMS() && sms.getSASUid()==this.getSASUid())
                   al.add(sms);
            }
            if (al.size() >= device.getMaxSourceVolumeInAPoolForReplication())
                return STATUS_REACHED_MAX_SRC_VOL_LIMIT_IN_A_POOL;
                
            if (sameSasPairCount >= device.getMaxConcurrentPairOfAPool())
                return STATUS_REACHED_MAX_PAIR_LIMIT_IN_A_POOL;
        }else if(op ==this.OP_MAP){
            SMP smp = null;
            // A destination whose SMP is not split and still has a source is refused first; only a
            // split one is then checked for a nonzero destination subsystem uid.
            if(this.isDestSMS()){
                smp = this.getSMP();
                if(smp==null)
                    return STATUS_OK;
                else if(!smp.isVolSplit() && smp.sourceSMS != null)
                    return STATUS_DEST_NOT_SPLIT;
                else if(this.isDestSMS() && smp.getDstSMSSubsytemUid() != 0)
                    return STATUS_DEST_FROM_REMOTE;
            }else
                return STATUS_OK;
        }
        
        return STATUS_OK;
            
    }

    /**
     * Calls the string getters, so it reads source bytes each time.
     */
    public String toString(){
        return "SMS: "+this.getSMSIdString()
            +"(SAS: "+this.getSASIdString()
            +", AffId: "+this.getAffLogicalMediaIdString()
            +", Mount Status: "+this.getMountStateString()
            +")";
    }
}
