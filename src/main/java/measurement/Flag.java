package measurement;

public final class Flag {
    public final String name;
    public final Object defaultValue;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The override, or the default when it is null. */
    public Object get(Object override) {
        return override != null ? override : defaultValue;
    }
}
