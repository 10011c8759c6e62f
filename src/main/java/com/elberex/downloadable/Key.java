package com.elberex.downloadable;

/**
 * Names a downloadable by its type and id.
 */
public class Key {
    public final String type;
    public final int id;

    private Key(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public static Key of(String type, int id) {
        return new Key(type, id);
    }

    public static Key of(Downloadable downloadable) {
        return new Key(downloadable.getType(), downloadable.getId());
    }

    /**
     * Whether both name the same downloadable, wherever it stands in the queue.
     */
    public boolean equalsIgnoreOrder(Key other) {
        return other != null && id == other.id && (type == null ? other.type == null : type.equals(other.type));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && equalsIgnoreOrder((Key) o);
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + id;
    }
}
