/*
 * Holds the data of one child row in LocalPersonExpandableListAdapter: two names, each with a flag
 * that sets its checkbox when the row is bound.
 */
package sellevo.aih.adapter;

import java.io.Serializable;

public class LocalPersonItemBean implements Serializable{

    private String oneName;
    /**
     * Read by the adapter through isOnoCheck and copied into the first checkbox; the adapter never
     * writes it back.
     */
    private boolean onoCheck;
    private String twoName;
    private boolean twoCheck;

    public LocalPersonItemBean() {
    }

    public LocalPersonItemBean(String oneName, boolean onoCheck, String twoName, boolean twoCheck) {
        this.oneName = oneName;
        this.onoCheck = onoCheck;
        this.twoName = twoName;
        this.twoCheck = twoCheck;
    }

    public String getOneName() {
        return oneName;
    }

    public void setOneName(String oneName) {
        this.oneName = oneName;
    }

    public boolean isOnoCheck() {
        return onoCheck;
    }

    public void setOnoCheck(boolean onoCheck) {
        this.onoCheck = onoCheck;
    }

    public String getTwoName() {
        return twoName;
    }

    public void setTwoName(String twoName) {
        this.twoName = twoName;
    }

    public boolean isTwoCheck() {
        return twoCheck;
    }

    public void setTwoCheck(boolean twoCheck) {
        this.twoCheck = twoCheck;
    }
}
