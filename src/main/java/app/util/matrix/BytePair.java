package app.util.matrix;

/** Simple structure class for conveying a pair of byte arrays. */
public final class BytePair {

    public final byte[] first;

    public final byte[] second;

    /**
     * Keeps both references as given, with no copy, so later writes to either array show through
     * here.
     */
    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
