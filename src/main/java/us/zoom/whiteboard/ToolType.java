package us.zoom.whiteboard;

/**
 * A whiteboard tool: its name, its id, the type that its id maps to (one of the TYPE_FOR_* values,
 * 0 when the id has none) and the second int that its maker hands on.
 */
public class ToolType {
    /** Distinct type values, numbered in the order UnifiedToolType names them. */
    public static final int
            TYPE_FOR_1 = 1, TYPE_FOR_2 = 2, TYPE_FOR_3 = 3, TYPE_FOR_4 = 4, TYPE_FOR_5 = 5, TYPE_FOR_6 = 6,
            TYPE_FOR_7 = 7, TYPE_FOR_8 = 8, TYPE_FOR_9 = 9, TYPE_FOR_10 = 10, TYPE_FOR_21 = 11, TYPE_FOR_27 = 12,
            TYPE_FOR_28 = 13, TYPE_FOR_29 = 14, TYPE_FOR_33 = 15, TYPE_FOR_34 = 16, TYPE_FOR_35 = 17, TYPE_FOR_37 = 18,
            TYPE_FOR_38 = 19, TYPE_FOR_39 = 20, TYPE_FOR_40 = 21, TYPE_FOR_41 = 22, TYPE_FOR_42 = 23, TYPE_FOR_43 = 24,
            TYPE_FOR_44 = 25, TYPE_FOR_46 = 26, TYPE_FOR_47 = 27, TYPE_FOR_49 = 28, TYPE_FOR_50 = 29, TYPE_FOR_51 = 30,
            TYPE_FOR_52 = 31, TYPE_FOR_53 = 32, TYPE_FOR_54 = 33, TYPE_FOR_55 = 34, TYPE_FOR_56 = 35, TYPE_FOR_57 = 36,
            TYPE_FOR_58 = 37, TYPE_FOR_60 = 38, TYPE_FOR_61 = 39, TYPE_FOR_64 = 40, TYPE_FOR_66 = 41, TYPE_FOR_67 = 42,
            TYPE_FOR_84 = 43, TYPE_FOR_85 = 44, TYPE_FOR_86 = 45, TYPE_FOR_87 = 46, TYPE_FOR_88 = 47, TYPE_FOR_89 = 48,
            TYPE_FOR_96 = 49, TYPE_FOR_98 = 50, TYPE_FOR_100 = 51, TYPE_FOR_106 = 52, TYPE_FOR_107 = 53, TYPE_FOR_108 = 54,
            TYPE_FOR_109 = 55, TYPE_FOR_114 = 56, TYPE_FOR_115 = 57, TYPE_FOR_124 = 58, TYPE_FOR_125 = 59, TYPE_FOR_126 = 60,
            TYPE_FOR_129 = 61, TYPE_FOR_133 = 62, TYPE_FOR_134 = 63, TYPE_FOR_141 = 64, TYPE_FOR_154 = 65, TYPE_FOR_155 = 66,
            TYPE_FOR_159 = 67, TYPE_FOR_165 = 68, TYPE_FOR_166 = 69, TYPE_FOR_175 = 70, TYPE_FOR_176 = 71, TYPE_FOR_177 = 72,
            TYPE_FOR_178 = 73, TYPE_FOR_180 = 74, TYPE_FOR_181 = 75, TYPE_FOR_182 = 76, TYPE_FOR_183 = 77, TYPE_FOR_184 = 78,
            TYPE_FOR_185 = 79, TYPE_FOR_186 = 80;

    public final String name;
    public final int id;
    public final int type;
    public final int extra;

    public ToolType(String name, int id, int type, int extra) {
        this.name = name;
        this.id = id;
        this.type = type;
        this.extra = extra;
    }
}
