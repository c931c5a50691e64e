/*
 * Builds tool descriptors whose type value is derived from the numeric tool id. The constructor
 * passes name, id and extra to ToolType together with typeFor(id), a lookup from each listed id to
 * one of the TYPE_FOR_ constants. Several ids share one constant, so the mapping is many-to-one
 * and the id, not the type, is what tells those tools apart.
 */
package us.zoom.whiteboard;

import android.util.SparseArray;

public final class UnifiedToolType extends ToolType {

    public UnifiedToolType(String name, int id, int extra) {
        // typeFor must be static because Java allows no instance calls inside a super(...)
        // argument; the id is mapped once here, so equal ids always give equal type values.
        super(name, id, typeFor(id), extra);
        new SparseArray<>();
    }

    // Maps a tool id to the value handed to ToolType; ids not listed give 0.
    private static int typeFor(int id) {
        // Example: id 8 passes TYPE_FOR_8 to ToolType, while id 11, which has no case, passes 0,
        // so a new id needs its own case here to get a non-zero type.
        switch (id) {
            case 1:
                return TYPE_FOR_1;
            case 2:
                return TYPE_FOR_2;
            case 3:
                return TYPE_FOR_3;
            case 4:
                return TYPE_FOR_4;
            case 5:
                return TYPE_FOR_5;
            case 6:
                return TYPE_FOR_6;
            case 7:
                return TYPE_FOR_7;
            case 8:
                return TYPE_FOR_8;
            case 9:
                return TYPE_FOR_9;
            case 10:
                return TYPE_FOR_10;
            // Id 12 reuses TYPE_FOR_6, so tools 6 and 12 share a type and differ only by id.
            case 12:
                return TYPE_FOR_6;
            case 21:
                return TYPE_FOR_21;
            case 27:
                return TYPE_FOR_27;
            case 28:
                return TYPE_FOR_28;
            case 29:
                return TYPE_FOR_29;
            case 33:
                return TYPE_FOR_33;
            case 34:
                return TYPE_FOR_34;
            case 35:
                return TYPE_FOR_35;
            case 37:
                return TYPE_FOR_37;
            case 38:
                return TYPE_FOR_38;
            case 39:
                return TYPE_FOR_39;
            case 40:
                return TYPE_FOR_40;
            case 41:
                return TYPE_FOR_41;
            case 42:
                return TYPE_FOR_42;
            case 43:
                return TYPE_FOR_43;
            case 44:
                return TYPE_FOR_44;
            case 46:
                return TYPE_FOR_46;
            case 47:
                return TYPE_FOR_47;
            case 49:
                return TYPE_FOR_49;
            case 50:
                return TYPE_FOR_50;
            case 51:
                return TYPE_FOR_51;
            case 52:
                return TYPE_FOR_52;
            case 53:
                return TYPE_FOR_53;
            case 54:
                return TYPE_FOR_54;
            case 55:
                return TYPE_FOR_55;
            case 56:
                return TYPE_FOR_56;
            case 57:
                return TYPE_FOR_57;
            case 58:
                return TYPE_FOR_58;
            // Id 59 shares TYPE_FOR_46, as do 91, 170 and 1126 below, making five ids in all on
            // that constant.
            case 59:
                return TYPE_FOR_46;
            case 60:
                return TYPE_FOR_60;
            case 61:
                return TYPE_FOR_61;
            // Stacked labels fall through: 64 and 65 both give TYPE_FOR_64, and likewise 67 and 68
            // give TYPE_FOR_67.
            case 64:
            case 65:
                return TYPE_FOR_64;
            case 66:
                return TYPE_FOR_66;
            case 67:
            case 68:
                return TYPE_FOR_67;
            case 84:
                return TYPE_FOR_84;
            case 85:
                return TYPE_FOR_85;
            case 86:
                return TYPE_FOR_86;
            case 87:
                return TYPE_FOR_87;
            case 88:
                return TYPE_FOR_88;
            case 89:
                return TYPE_FOR_89;
            // From here several ids reuse earlier constants: 92 gives TYPE_FOR_47, 94 gives
            // TYPE_FOR_55, and 93, 99 and 143 all give TYPE_FOR_10, the same as id 10.
            case 91:
                return TYPE_FOR_46;
            case 92:
                return TYPE_FOR_47;
            case 93:
                return TYPE_FOR_10;
            case 94:
                return TYPE_FOR_55;
            case 96:
                return TYPE_FOR_96;
            case 98:
                return TYPE_FOR_98;
            case 99:
                return TYPE_FOR_10;
            case 100:
                return TYPE_FOR_100;
            case 106:
                return TYPE_FOR_106;
            case 107:
                return TYPE_FOR_107;
            case 108:
                return TYPE_FOR_108;
            case 109:
                return TYPE_FOR_109;
            case 114:
                return TYPE_FOR_114;
            case 115:
                return TYPE_FOR_115;
            case 124:
                return TYPE_FOR_124;
            case 125:
                return TYPE_FOR_125;
            // The three ids 126 to 128 share TYPE_FOR_126, and 129 and 130 share TYPE_FOR_129.
            case 126:
            case 127:
            case 128:
                return TYPE_FOR_126;
            case 129:
            case 130:
                return TYPE_FOR_129;
            case 133:
                return TYPE_FOR_133;
            case 134:
                return TYPE_FOR_134;
            // 135 reuses TYPE_FOR_51, 136 reuses TYPE_FOR_134, 138 reuses TYPE_FOR_35 and 139
            // reuses TYPE_FOR_4.
            case 135:
                return TYPE_FOR_51;
            case 136:
                return TYPE_FOR_134;
            case 138:
                return TYPE_FOR_35;
            case 139:
                return TYPE_FOR_4;
            case 140:
                // 140 and 160 both map to TYPE_FOR_109, and 161 joins 35 and 138 on TYPE_FOR_35.
                return TYPE_FOR_109;
            case 141:
                return TYPE_FOR_141;
            case 143:
                return TYPE_FOR_10;
            case 144:
            // 144 and 150 join 133 on TYPE_FOR_133.
            case 150:
                return TYPE_FOR_133;
            case 154:
                return TYPE_FOR_154;
            case 155:
                return TYPE_FOR_155;
            case 159:
                return TYPE_FOR_159;
            case 160:
                return TYPE_FOR_109;
            case 161:
                return TYPE_FOR_35;
            case 165:
                return TYPE_FOR_165;
            case 166:
                return TYPE_FOR_166;
            case 170:
                return TYPE_FOR_46;
            case 175:
                return TYPE_FOR_175;
            case 176:
                return TYPE_FOR_176;
            case 177:
                return TYPE_FOR_177;
            case 178:
                return TYPE_FOR_178;
            case 179:
                // 179 reuses TYPE_FOR_49.
                return TYPE_FOR_49;
            case 180:
                return TYPE_FOR_180;
            case 181:
                return TYPE_FOR_181;
            case 182:
                return TYPE_FOR_182;
            case 183:
                return TYPE_FOR_183;
            case 184:
                return TYPE_FOR_184;
            case 185:
                return TYPE_FOR_185;
            case 186:
                return TYPE_FOR_186;
            // 1126 is the only id above 186; it maps to TYPE_FOR_46 like id 46.
            case 1126:
                return TYPE_FOR_46;
            default:
                return 0;
        }
    }
}
