package us.zoom.model;

/**
 * Carries one injectable field's metadata: its name, type, declaring class, field name, a resource
 * id, a description and whether it is required. rawType holds the annotation-processing Element it
 * was read from. It stays null when the object comes from build(), as at run time where no Element
 * exists. The setters except setPrivateAccess return this, so the fields can be set in one chained
 * expression.
 */
public class ZmAutowiredInfo {
    /**
     * The only field without a setter: fixed at construction and null for objects made by build().
     */
    private final javax.lang.model.element.Element rawType;

    private String name;

    private String type;

    private String lexicalClassname;

    private String fieldName;

    private int resId;

    private String description;

    private boolean required;

    /**
     * Not set by any constructor, so it is false until setPrivateAccess is called.
     */
    private boolean privateAccess;

    /**
     * Runtime entry point: the same as the constructor with a null rawType.
     */
    public static ZmAutowiredInfo build(final String name, final String type, final String lexicalClassname, final String fieldName, final int resId, final String description, final boolean required) {
        return new ZmAutowiredInfo(null, name, type, lexicalClassname, fieldName, resId, description, required);
    }

    public ZmAutowiredInfo(javax.lang.model.element.Element rawType, String name, String type
            , final String lexicalClassname, final String fieldName, int resId, String description, boolean required) {
        this.rawType = rawType;
        this.name = name;
        this.type = type;
        this.lexicalClassname = lexicalClassname;
        this.fieldName = fieldName;
        this.resId = resId;
        this.description = description;
        this.required = required;
    }

    public javax.lang.model.element.Element getRawType() {
        return rawType;
    }

    public String getName() {
        return name;
    }

    public ZmAutowiredInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public ZmAutowiredInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String getLexicalClassname() {
        return lexicalClassname;
    }

    public ZmAutowiredInfo setLexicalClassname(String lexicalClassname) {
        this.lexicalClassname = lexicalClassname;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ZmAutowiredInfo setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public int getResId() {
        return resId;
    }

    public ZmAutowiredInfo setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ZmAutowiredInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public ZmAutowiredInfo setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public boolean isPrivateAccess() {
        return privateAccess;
    }

    /**
     * Unlike the other setters, this returns nothing and cannot be chained.
     */
    public void setPrivateAccess(boolean privateAccess) {
        this.privateAccess = privateAccess;
    }

    @Override
    public String toString() {
        // privateAccess is not included in this text.
        return "ZmAutowiredInfo{" +
                "rawType=" + rawType +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", lexicalClassname='" + lexicalClassname + '\'' +
                ", fieldName='" + fieldName + '\'' +
                ", resId=" + resId +
                ", description='" + description + '\'' +
                ", required=" + required +
                '}';
    }
}
