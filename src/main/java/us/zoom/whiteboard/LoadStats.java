/*
 * Immutable value that records whether a load succeeded; equality, hashing and the text form all
 * come from that one flag.
 */
package us.zoom.whiteboard;

public final class LoadStats {
    public final boolean isSuccess;

    /**
     * The no-argument form records a failed load.
     */
    public LoadStats() {
        this.isSuccess = false;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LoadStats)) return false;
        LoadStats that = (LoadStats) other;
        return this.isSuccess == that.isSuccess;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.isSuccess);
    }

    @Override
    public String toString() {
        return "LoadStats(isSuccess=" + this.isSuccess + ")";
    }

    public LoadStats(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
