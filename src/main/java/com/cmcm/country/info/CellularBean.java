/*
 * Holds the SIM details that PhoneStateHelper gathers: ICCIDs, carrier codes, the ICCID of the
 * default data SIM and a roaming flag, along with a string form used for logging.
 */
package com.cmcm.country.info;

public class CellularBean {
    private String subscriberId;
    private String defaultIccid;
    /**
     * Set from ServiceState.getRoaming() by the listener that PhoneStateHelper registers.
     */
    private boolean remoting;
    private String simCarrier;
    /**
     * The class has no setter for this field; LocalInfoCollector appends it to the first carrier
     * only when it is non-empty.
     */
    private String simCarrier2;

    public String getSimCarrier() {
        return simCarrier;
    }

    public void setSimCarrier(String simCarrier) {
        this.simCarrier = simCarrier;
    }

    public void setRemoting(boolean remoting) {
        this.remoting = remoting;
    }

    public String getSimCarrier2() {
        return simCarrier2;
    }

    public void setDefaultIccid(String defaultICCID) {
        this.defaultIccid = defaultICCID;
    }

    public String getDefaultIccid() {
        return defaultIccid;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public boolean isRemoting() {
        return remoting;
    }



    @Override
    public String toString() {
        return "CellularBean{" +
                "subscriberId='" + subscriberId + '\'' +
                ", defaultICCID='" + defaultIccid + '\'' +
                ", isRemoting=" + remoting +
                ", sim_carrier=" + simCarrier +
                ", sim_carrier=" + simCarrier2 +
                '}';
    }
}
