/*
 * Holds one agent and iSCSI address pair with its Add and Persistent flags, both true on creation.
 */
package LannoRex.dialog;

public class IscsiObj {
    
    public Boolean bAddPortal = true;
    public Boolean bPersistent = true;
    
    public String agentIp = "N/A";
    public String ip = "N/A";
    
    public boolean disabled = false;
    
    public IscsiObj(String agentIp, String ip) {
        super();
        this.agentIp = agentIp;
        this.ip = ip;
    }
}
