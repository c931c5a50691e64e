/*
 * Builds fixed tables of manufacturer names and device keys once, when the class loads, and
 * answers device checks from the build's manufacturer string. Two maps are public static fields;
 * the rest are collections local to the static initializer. isFlaggedDevice passes through three
 * tests: an OS-version gate, a lookup in flaggedManufacturers, and an API-level cap that applies
 * to one manufacturer only. The other check is a plain equality test on the manufacturer. Every
 * check first trims the manufacturer string and then compares it case-insensitively or after
 * lower-casing.
 */
package us.zoom.whiteboard;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.StringUtil;

public final class DeviceCompat {
    /**
     * Maps lower-case "manufacturer model" keys to Boolean.TRUE and holds a single entry; get
     * returns null for any other key, so a caller must treat null as not listed.
     */
    public static final HashMap<String, Boolean> specialModels;
    /**
     * Maps seven lower-case manufacturer names to Boolean.TRUE. isFlaggedDevice looks up a
     * trimmed, Locale.ROOT lower-cased manufacturer here, so a key written with capitals or spaces
     * could never match.
     */
    public static final HashMap<String, Boolean> flaggedManufacturers;

    static {
        // Every collection is created before any is filled. Each later step is a set add or a map
        // put of TRUE, so the order of those calls does not change the final contents.
        HashMap<String, Boolean> googleOnePlusBrands = new HashMap<>();
        HashMap<String, Boolean> samsungPrimeModels = new HashMap<>();
        specialModels = new HashMap<>();
        HashMap<String, Boolean> googleHuaweiOnePlusBrands = new HashMap<>();
        HashMap<String, Boolean> vivoOnePlusModels = new HashMap<>();
        HashSet<String> commonModels = new HashSet<>();
        HashSet<String> samsungGts3Models = new HashSet<>();
        HashSet<String> samsungXiaomiModels = new HashSet<>();
        HashSet<String> samsungA20sModels = new HashSet<>();
        HashSet<String> oppoOnePlusBrands = new HashSet<>();
        HashSet<String> surfaceAndSamsungModels = new HashSet<>();
        HashSet<String> vendorModels = new HashSet<>();
        HashSet<String> brandSet = new HashSet<>();
        HashSet<String> redmiXiaomiBrands = new HashSet<>();
        flaggedManufacturers = new HashMap<>();
        HashSet<String> majorBrands = new HashSet<>();
        new HashSet<>();
        HashSet<String> samsungBrand = new HashSet<>();
        HashSet<String> samsungBrandSet = new HashSet<>();
        ArrayList<String> samsungModelPrefixes = new ArrayList<>();
        HashSet<String> googleBrand = new HashSet<>();
        HashSet<String> googleBrandSet = new HashSet<>();
        HashSet<String> brandAndModelSet = new HashSet<>();
        HashSet<String> mercedesBrand = new HashSet<>();
        HashSet<String> realmeBrand = new HashSet<>();
        HashSet<String> hardwareNames = new HashSet<>();
        // Single-entry sets holding bare lower-case manufacturer names, with no model part.
        mercedesBrand.add("mercedes");
        realmeBrand.add("realme");
        // These are upper-case identifiers with no manufacturer prefix, unlike the "manufacturer
        // model" keys in most of the other sets.
        hardwareNames.add("T610");
        hardwareNames.add("T612");
        hardwareNames.add("T615");
        hardwareNames.add("T616");
        hardwareNames.add("T618");
        hardwareNames.add("SC9836A");
        // Eight lower-case manufacturer names, with no model part.
        majorBrands.add("oneplus");
        majorBrands.add("oppo");
        majorBrands.add("google");
        majorBrands.add("samsung");
        majorBrands.add("xiaomi");
        majorBrands.add("vivo");
        majorBrands.add("redmi");
        majorBrands.add("motorola");
        // These four sets each hold one manufacturer name, so a contains call on any of them is a
        // single string equality test.
        googleBrand.add("google");
        googleBrandSet.add("google");
        samsungBrand.add("samsung");
        // An ArrayList rather than a set, so its seven entries keep insertion order and a
        // duplicate would be stored twice. The entries are bare lower-case strings with no
        // manufacturer prefix.
        samsungModelPrefixes.add("sm-s901");
        samsungModelPrefixes.add("sm-s906");
        samsungModelPrefixes.add("sm-s908");
        samsungModelPrefixes.add("scg13");
        samsungModelPrefixes.add("scg14");
        samsungModelPrefixes.add("sc-52c");
        samsungModelPrefixes.add("sc-51c");
        samsungBrandSet.add("samsung");
        // Each map value is Boolean.TRUE, so the presence of a key is the only information these
        // maps carry.
        googleOnePlusBrands.put("google", Boolean.TRUE);
        googleOnePlusBrands.put("oneplus", Boolean.TRUE);
        // toLowerCase runs once at class load, so the mixed-case literals in these puts are stored
        // in lower case. The stored key is the manufacturer, one space, then the model.
        samsungPrimeModels.put("samsung j6primelte".toLowerCase(), Boolean.TRUE);
        samsungPrimeModels.put("samsung j4primelte".toLowerCase(), Boolean.TRUE);
        samsungPrimeModels.put("samsung a10".toLowerCase(), Boolean.TRUE);
        specialModels.put("RealWear inc. T1100G".toLowerCase(), Boolean.TRUE);
        googleHuaweiOnePlusBrands.put("google", Boolean.TRUE);
        googleHuaweiOnePlusBrands.put("huawei", Boolean.TRUE);
        googleHuaweiOnePlusBrands.put("oneplus", Boolean.TRUE);
        vivoOnePlusModels.put("vivo vivo NEX A".toLowerCase(), Boolean.TRUE);
        vivoOnePlusModels.put("OnePlus GM1910".toLowerCase(), Boolean.TRUE);
        // From here on the set keys are written in lower case as "manufacturer device", with
        // exactly one space. Lookups are exact and case-sensitive, so a key with an extra space or
        // a capital letter is a different key.
        samsungGts3Models.add("samsung gts3lltechn");
        samsungGts3Models.add("samsung gts3llte");
        samsungGts3Models.add("samsung gts3lltekx");
        samsungGts3Models.add("samsung gts3lwifichn");
        samsungGts3Models.add("samsung gts3lltevzw");
        samsungGts3Models.add("samsung gts3lwifi");
        samsungGts3Models.add("samsung gts3llteusc");
        samsungXiaomiModels.add("samsung dm3q");
        samsungXiaomiModels.add("samsung a54x");
        samsungXiaomiModels.add("samsung b0q");
        samsungXiaomiModels.add("samsung r8q");
        samsungXiaomiModels.add("samsung a32");
        samsungXiaomiModels.add("samsung e3q");
        samsungXiaomiModels.add("samsung a13");
        samsungXiaomiModels.add("samsung a34x");
        samsungXiaomiModels.add("samsung a53x");
        samsungXiaomiModels.add("xiaomi dandelion");
        samsungA20sModels.add("samsung a20s");
        // Most keys here share one manufacturer; the last two and one other key carry different
        // manufacturer names in the same format.
        surfaceAndSamsungModels.add("samsung scv44");
        surfaceAndSamsungModels.add("samsung winner");
        surfaceAndSamsungModels.add("samsung scv47");
        surfaceAndSamsungModels.add("samsung bloomq");
        surfaceAndSamsungModels.add("samsung scg04");
        surfaceAndSamsungModels.add("samsung bloomxq");
        surfaceAndSamsungModels.add("samsung f2q");
        surfaceAndSamsungModels.add("samsung sc-55b");
        surfaceAndSamsungModels.add("samsung scg11");
        surfaceAndSamsungModels.add("samsung q2q");
        surfaceAndSamsungModels.add("samsung b2q");
        surfaceAndSamsungModels.add("samsung sc-54b");
        surfaceAndSamsungModels.add("samsung scg12");
        surfaceAndSamsungModels.add("surface duo");
        surfaceAndSamsungModels.add("samsung b4q");
        surfaceAndSamsungModels.add("samsung q4q");
        surfaceAndSamsungModels.add("samsung e4q");
        surfaceAndSamsungModels.add("samsung v4q");
        surfaceAndSamsungModels.add("oppo op5605");
        surfaceAndSamsungModels.add("oppo op56cdl1");
        // Seven lower-case manufacturer names, overlapping with but not equal to the eight-name
        // set above.
        brandSet.add("google");
        brandSet.add("redmi");
        brandSet.add("huawei");
        brandSet.add("motorola");
        brandSet.add("vivo");
        brandSet.add("xiaomi");
        brandSet.add("oneplus");
        redmiXiaomiBrands.add("redmi");
        redmiXiaomiBrands.add("xiaomi");
        redmiXiaomiBrands.add("motorola");
        redmiXiaomiBrands.add("vivo");
        redmiXiaomiBrands.add("oppo");
        // This is the largest set, mixing keys from several manufacturers. Several keys here also
        // appear in the other model sets; each set keeps its own copy, so membership in one says
        // nothing about another.
        vendorModels.add("vivo 1904");
        vendorModels.add("vivo pd1806b");
        vendorModels.add("vivo pd1805");
        vendorModels.add("vivo pd1806");
        vendorModels.add("motorola bali");
        vendorModels.add("motorola surfna");
        vendorModels.add("infinix infinix-x650c");
        vendorModels.add("samsung sc-51c");
        vendorModels.add("samsung sc-52c");
        vendorModels.add("samsung scg13");
        vendorModels.add("samsung scg14");
        vendorModels.add("samsung b0q");
        vendorModels.add("samsung b0s");
        vendorModels.add("samsung g0q");
        vendorModels.add("samsung g0s");
        vendorModels.add("samsung r0q");
        vendorModels.add("google coral");
        vendorModels.add("redmi apollo");
        vendorModels.add("redmi cezanne");
        vendorModels.add("redmi lmi");
        vendorModels.add("redmi phoenix");
        vendorModels.add("redmi picasso");
        vendorModels.add("huawei hwtas");
        vendorModels.add("huawei hwlya");
        vendorModels.add("huawei hwhma");
        vendorModels.add("huawei hwyal");
        vendorModels.add("xiaomi cupid");
        vendorModels.add("xiaomi psyche");
        vendorModels.add("xiaomi zeus");
        vendorModels.add("xiaomi ugg");
        vendorModels.add("xiaomi ugglite");
        vendorModels.add("xiaomi whyred");
        vendorModels.add("xiaomi cactus");
        vendorModels.add("xiaomi sakura");
        vendorModels.add("xiaomi sakura_india");
        vendorModels.add("xiaomi tulip");
        vendorModels.add("samsung sc-03l");
        vendorModels.add("samsung sc-04l");
        vendorModels.add("samsung sc-05l");
        vendorModels.add("samsung scv41");
        vendorModels.add("samsung scv42");
        vendorModels.add("samsung beyond0");
        vendorModels.add("samsung beyond0q");
        vendorModels.add("samsung beyond1");
        vendorModels.add("samsung beyond1q");
        vendorModels.add("samsung beyond2");
        vendorModels.add("samsung beyond2q");
        vendorModels.add("samsung beyondx");
        vendorModels.add("samsung beyondxq");
        vendorModels.add("samsung r5q");
        // This key keeps its capitals, so it equals only a string with the very same capitals;
        // HashSet comparison is case-sensitive.
        vendorModels.add("redmi XIG02");
        vendorModels.add("redmi camellia");
        vendorModels.add("redmi camellian");
        vendorModels.add("redmi chopin");
        vendorModels.add("redmi maltose");
        vendorModels.add("redmi rosemary");
        vendorModels.add("redmi secret");
        vendorModels.add("redmi sunny");
        vendorModels.add("redmi sweet");
        vendorModels.add("redmi sweetin");
        vendorModels.add("samsung a20");
        vendorModels.add("samsung a20s");
        vendorModels.add("samsung a70q");
        vendorModels.add("samsung a70s");
        vendorModels.add("samsung sc-51b");
        vendorModels.add("samsung sc-52b");
        vendorModels.add("samsung scg09");
        vendorModels.add("samsung scg10");
        vendorModels.add("samsung o1q");
        vendorModels.add("samsung o1s");
        vendorModels.add("samsung p3q");
        vendorModels.add("samsung p3s");
        vendorModels.add("samsung r9q");
        vendorModels.add("samsung r9s");
        vendorModels.add("samsung t2q");
        vendorModels.add("samsung t2s");
        vendorModels.add("samsung sc-53a");
        vendorModels.add("samsung scg06");
        vendorModels.add("samsung c2q");
        vendorModels.add("samsung c2s");
        vendorModels.add("samsung c1q");
        vendorModels.add("samsung c1s");
        vendorModels.add("oneplus op7pronrspr");
        vendorModels.add("oneplus oneplus7");
        vendorModels.add("oneplus oneplus7pro");
        // Written with capitals, unlike the lower-case form of the same key in the set filled
        // further down, so the two sets hold different strings for it.
        vendorModels.add("OnePlus OnePlus7ProNR");
        vendorModels.add("oneplus oneplus7protmo");
        vendorModels.add("oneplus oneplus7t");
        vendorModels.add("oneplus oneplus7tpro");
        vendorModels.add("oneplus oneplus7tpronr");
        vendorModels.add("oneplus oneplus7ttmo");
        vendorModels.add("samsung a50");
        vendorModels.add("samsung a50s");
        vendorModels.add("samsung j7y17ltektt");
        vendorModels.add("samsung j7y17lte");
        vendorModels.add("samsung j7xltectc");
        vendorModels.add("samsung j7xeltektt");
        vendorModels.add("samsung j7topltetfntmo");
        vendorModels.add("samsung j7xeltecmcc");
        vendorModels.add("samsung j7toplteue");
        // This key was already added a few calls earlier. HashSet.add returns false on a repeat
        // and leaves the set unchanged, so the set has one fewer entry than the number of add
        // calls.
        vendorModels.add("samsung j7topltetfntmo");
        vendorModels.add("samsung j7toplteskt");
        vendorModels.add("samsung j7toplteatt");
        vendorModels.add("samsung j7topelteusc");
        vendorModels.add("samsung j7topeltetfnvzw");
        vendorModels.add("samsung j7topeltespr");
        vendorModels.add("samsung j7poplteusc");
        vendorModels.add("samsung j7popltespr");
        vendorModels.add("samsung j7popelteue");
        vendorModels.add("samsung j7popeltetmo");
        vendorModels.add("samsung j7popelteskt");
        vendorModels.add("samsung j7popeltemtr");
        vendorModels.add("samsung on7xreflte");
        vendorModels.add("samsung on7xreflteins");
        vendorModels.add("samsung j7topltetmo");
        vendorModels.add("samsung j7topltemtr");
        vendorModels.add("samsung jadelte");
        vendorModels.add("samsung j7velte");
        vendorModels.add("samsung j7maxlte");
        vendorModels.add("samsung j7popelteatt");
        vendorModels.add("samsung j7popelteaio");
        vendorModels.add("samsung j7popqltetfnvzw");
        vendorModels.add("samsung j7xelte");
        vendorModels.add("samsung on7xelte");
        vendorModels.add("samsung j75ltektt");
        vendorModels.add("samsung j7e3g");
        vendorModels.add("samsung j7elte");
        vendorModels.add("samsung j7ltechn");
        vendorModels.add("samsung j7ltespr");
        vendorModels.add("samsung j7eltemtr");
        vendorModels.add("samsung j7eltetmo");
        vendorModels.add("samsung j7duolte");
        // Overlaps partly with the large set above; for example, the a50 key and several j7 and
        // on7 keys appear in both.
        commonModels.add("samsung a50");
        commonModels.add("samsung a10");
        commonModels.add("samsung beyond1q");
        commonModels.add("samsung beyond2q");
        commonModels.add("samsung greatlte");
        commonModels.add("samsung scv37");
        commonModels.add("samsung greatqlteue");
        commonModels.add("samsung greatqlte");
        commonModels.add("samsung greatlteks");
        commonModels.add("samsung greatqltecmcc");
        commonModels.add("samsung greatqltecs");
        commonModels.add("samsung greatqltechn");
        commonModels.add("samsung sc-01k");
        commonModels.add("samsung on7xreflte");
        commonModels.add("samsung on7xreflteins");
        commonModels.add("samsung j7topltetmo");
        commonModels.add("samsung j7topltemtr");
        commonModels.add("samsung jadelte");
        commonModels.add("samsung j7velte");
        commonModels.add("samsung j7maxlte");
        commonModels.add("samsung j7popelteatt");
        commonModels.add("samsung j7popelteaio");
        commonModels.add("samsung j7popqltetfnvzw");
        commonModels.add("samsung j7xelte");
        commonModels.add("samsung on7xelte");
        commonModels.add("samsung dreamlteks");
        commonModels.add("samsung dreamqltecmcc");
        commonModels.add("samsung dreamqltechn");
        commonModels.add("samsung sc-02j");
        commonModels.add("samsung dreamqltecan");
        commonModels.add("samsung dreamqltesq");
        commonModels.add("samsung dreamqlteue");
        commonModels.add("samsung dreamlte");
        commonModels.add("samsung scv36");
        commonModels.add("huawei hwtas");
        commonModels.add("huawei hwlya");
        commonModels.add("huawei hwhma");
        commonModels.add("huawei hwevr");
        commonModels.add("huawei hwbla");
        commonModels.add("huawei hwmar");
        commonModels.add("huawei hwvog");
        commonModels.add("huawei hw-02l");
        commonModels.add("huawei hwele");
        commonModels.add("redmi phoenix");
        commonModels.add("redmi picasso");
        commonModels.add("redmi lmi");
        commonModels.add("xiaomi phoenix");
        commonModels.add("xiaomi whyred");
        commonModels.add("xiaomi dipper");
        commonModels.add("xiaomi platina");
        commonModels.add("xiaomi sirius");
        commonModels.add("xiaomi ursa");
        commonModels.add("oppo cph1909");
        commonModels.add("vivo pd1806b");
        commonModels.add("vivo pd1805");
        commonModels.add("vivo pd1806");
        commonModels.add("oneplus oneplus6tsingle");
        commonModels.add("oneplus oneplus6t");
        commonModels.add("oneplus oneplus6");
        commonModels.add("google sunfish");
        commonModels.add("google coral");
        commonModels.add("google flame");
        commonModels.add("google blueline");
        commonModels.add("google crosshatch");
        commonModels.add("google sargo");
        commonModels.add("google bonito");
        commonModels.add("google walleye");
        commonModels.add("google taimen");
        commonModels.add("google sailfish");
        commonModels.add("google marlin");
        commonModels.add("poly proline_exec_pilot");
        // Two lower-case manufacturer names.
        oppoOnePlusBrands.add("oppo");
        oppoOnePlusBrands.add("oneplus");
        // These keys must stay trimmed and lower-case, because isFlaggedDevice builds its lookup
        // string that way.
        flaggedManufacturers.put("google", Boolean.TRUE);
        flaggedManufacturers.put("xiaomi", Boolean.TRUE);
        flaggedManufacturers.put("huawei", Boolean.TRUE);
        flaggedManufacturers.put("vivo", Boolean.TRUE);
        flaggedManufacturers.put("oppo", Boolean.TRUE);
        flaggedManufacturers.put("samsung", Boolean.TRUE);
        flaggedManufacturers.put("oneplus", Boolean.TRUE);
        // Holds three bare manufacturer names and eleven "manufacturer model" keys in one set, so
        // its entries come in two different shapes.
        brandAndModelSet.add("huawei");
        brandAndModelSet.add("google");
        brandAndModelSet.add("redmi");
        brandAndModelSet.add("oppo op5605");
        brandAndModelSet.add("oppo op56cdl1");
        brandAndModelSet.add("oneplus op7pronrspr");
        brandAndModelSet.add("oneplus oneplus7");
        brandAndModelSet.add("oneplus oneplus7pro");
        brandAndModelSet.add("oneplus oneplus7pronr");
        brandAndModelSet.add("oneplus oneplus7protmo");
        brandAndModelSet.add("oneplus oneplus7t");
        brandAndModelSet.add("oneplus oneplus7tpro");
        brandAndModelSet.add("oneplus oneplus7tpronr");
        brandAndModelSet.add("oneplus oneplus7ttmo");
    }

    /**
     * This check consults none of the tables. It trims the manufacturer and compares it, ignoring
     * case, with one fixed name, so " SAMSUNG " matches.
     */
    public static boolean isSamsung() {
        return StringUtil.safeString(Build.MANUFACTURER).trim().equalsIgnoreCase("samsung");
    }

    // True on Android P and later for the listed manufacturers; Google devices only below API 31.
    public static boolean isFlaggedDevice() {
        // Below Android P the method returns false without reading the manufacturer at all.
        if (ZmOsUtils.isAtLeastP()) {
            String manufacturer = Build.MANUFACTURER;
            // Lower-casing uses Locale.ROOT, so the result does not depend on the device's default
            // locale; an unlisted manufacturer gives null.
            Boolean flagged = flaggedManufacturers.get(StringUtil.safeString(manufacturer).trim().toLowerCase(Locale.ROOT));
            // Both a null and a FALSE value fail here. For the one manufacturer with a cap, API 30
            // returns true while API 31 or 33 falls through to false. Every other listed
            // manufacturer returns true at any API level from P up.
            if (flagged != null && flagged
                    && (!StringUtil.safeString(manufacturer).trim().equalsIgnoreCase("google") || Build.VERSION.SDK_INT < 31)) {
                return true;
            }
        }
        return false;
    }
}
