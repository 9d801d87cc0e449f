// Stand-in for the maker's ad/analytics SDK (not rebuilt here): an ad position entry.
package com.androidx.basis.fore.ent;

public class BasisEntry {
    private final String luckId;
    private final String positionName;
    private final String positionId;

    public BasisEntry(String luckId, String positionName, String positionId) {
        this.luckId = luckId;
        this.positionName = positionName;
        this.positionId = positionId;
    }

    public String getLuckId() {
        return luckId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getPositionId() {
        return positionId;
    }
}
