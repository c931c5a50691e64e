/*
 * AarPrep: makes AAR dependencies usable in a plain Maven build (no Gradle, no Android SDK).
 *
 * Run with the JDK's single-file launcher (java build-tools/AarPrep.java key=value ...), normally from
 * exec-maven-plugin in the generate-sources phase. It
 *   1. extracts classes.jar (and libs/*.jar) of every main AAR into target/classes and of every test AAR
 *      into target/test-classes, so javac, kotlinc and surefire see them;
 *   2. copies every AAR's res/ into target/aar/res/NAME, rewriting what Debian's aapt (aapt1, linking
 *      against the API 29 framework) cannot read: aapt2-only syntax (<macro>, <id name=..>, <dimen>N%</dimen>,
 *      format= on android: attrs, @id/ before @+id/), android: attrs newer than API 29 (android:lStar), and
 *      res dirs qualified -vNN above 29 (they reference API 31+ framework resources). aapt1 does handle
 *      inline <aapt:attr> XML itself.
 *   3. runs aapt once over the app's res/ and all library res dirs (app first: with several -S the first
 *      wins), producing the resource APK that Robolectric loads and R.txt (every symbol with its final
 *      id); from R.txt it writes R.java for the app package (unless appR=false), for extraRPackages, and for
 *      every library package (only the symbols in the library's own R.txt, as AGP does);
 *   4. writes com/android/tools/test_config.properties, which points Robolectric at the manifest and APK.
 *
 * Arguments (key=value):
 *   aars=FILE          path list (as written by dependency:build-classpath) of main AARs, in Maven order
 *   allAars=FILE       same for all AARs incl. test scope; those not in aars= are test AARs (classes only)
 *   work=DIR           scratch dir (target/aar)
 *   classes=DIR        where main AAR classes go (target/classes)
 *   testClasses=DIR    where test AAR classes go (target/test-classes)
 *   manifest=FILE      the app's AndroidManifest.xml
 *   res=DIR[,DIR]      the app's res dirs (highest priority first)
 *   assets=DIR         the app's assets dir (optional, may not exist)
 *   gen=DIR            where R.java files go
 *   apk=FILE           resource APK to write
 *   aapt=PATH          aapt binary (default: aapt)
 *   framework=FILE     framework-res.apk (default: /usr/share/android-framework-res/framework-res.apk)
 *   maxSdk=N           drop library res dirs qualified -vM with M > N (default: the framework's API level,
 *                      read with aapt dump badging: 29 for Debian bookworm's android-framework-res)
 *   appR=true|false    generate R for the manifest package (false: the app keeps a hand-written R)
 *   extraRPackages=P,Q more packages given an R with every symbol (as the app's R would have)
 *   rMode=rtxt|extra-packages  how R classes are written (see below; default rtxt)
 *   testConfig=FILE    test_config.properties to write
 *   sources=DIR        the project's main sources; copied to sourcesOut but for the files that notBuilt=FILE
 *   sourcesOut=DIR     lists (one path a line, relative to sources=), the ones not yet in the build
 *   notBuilt=FILE
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  /** Format given to a local stand-in for an android: attr that the API 29 framework lacks. */
  static final String ANY_FORMAT = "reference|string|integer|boolean|color|float|dimension|fraction";

  static Map<String, String> opt = new HashMap<>();
  static Set<String> fwAttrs;                    // public attrs of the framework we link against
  static Map<String, String> macros = new HashMap<>();
  static List<String> notes = new ArrayList<>(); // what was rewritten, for the log
  static int maxSdk;

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      int i = a.indexOf('=');
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    long t0 = System.currentTimeMillis();
    if (opt.containsKey("sources")) filterSources();
    Path work = Paths.get(opt.get("work"));
    Files.createDirectories(work);
    List<Path> aars = readPathList(opt.get("aars"));
    List<Path> testAars = new ArrayList<>(readPathList(opt.get("allAars")));
    testAars.removeAll(aars);

    // 1. classes (skipped when the same AAR set was already extracted into the same dir)
    extractClasses(aars, Paths.get(opt.get("classes")), ".aarprep-main");
    extractClasses(testAars, Paths.get(opt.get("testClasses")), ".aarprep-test");

    // 2. library resources
    Path aarDir = work.resolve("aar"), resOut = work.resolve("res");
    deleteTree(resOut);
    List<Path> libRes = new ArrayList<>();
    List<Path> libAssets = new ArrayList<>();
    LinkedHashSet<String> libPackages = new LinkedHashSet<>();
    Map<String, List<Path>> libSymbols = new LinkedHashMap<>(); // package -> R.txt files naming its symbols
    List<Path> exploded = new ArrayList<>();
    for (Path aar : aars) {
      Path dir = aarDir.resolve(stripExt(aar.getFileName().toString()));
      unzipIfNewer(aar, dir);
      exploded.add(dir);
    }
    String aapt = opt.getOrDefault("aapt", "aapt");
    String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
    if (!Files.isRegularFile(Paths.get(framework)))
      throw new IllegalStateException(framework + " missing: apt-get install aapt android-framework-res");
    fwAttrs = frameworkAttrs(aapt, framework);
    maxSdk = opt.containsKey("maxSdk") ? Integer.parseInt(opt.get("maxSdk")) : frameworkApiLevel(aapt, framework);
    for (Path dir : exploded) collectMacros(dir.resolve("res"));
    for (Path dir : exploded) {
      Path res = dir.resolve("res"), rtxt = dir.resolve("R.txt");
      if (Files.isDirectory(dir.resolve("assets"))) libAssets.add(dir.resolve("assets"));
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      // a library gets an R if it declares any symbol (its own, or with transitive R its dependencies')
      if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
        libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
        libPackages.add(pkg);
      }
      if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
      Path out = resOut.resolve(dir.getFileName());
      copyRes(res, out);
      libRes.add(out);
    }

    // 3. aapt
    Path manifest = Paths.get(opt.get("manifest"));
    String appPkg = manifestPackage(manifest);
    libPackages.remove(appPkg);
    Path gen = Paths.get(opt.get("gen"));
    deleteTree(gen);
    Files.createDirectories(gen);
    Path apk = Paths.get(opt.get("apk"));
    Files.createDirectories(apk.getParent());
    boolean appR = Boolean.parseBoolean(opt.getOrDefault("appR", "true"));
    // rMode=rtxt (default): aapt writes only R.txt (every symbol with its final id); this tool then writes a
    //   compact R.java per package: the app's with every symbol, each library's with the symbols in the
    //   library's own R.txt (what AGP does). About 20x less Java than --extra-packages.
    // rMode=extra-packages: aapt writes R.java itself for the app and, via --extra-packages, for every
    //   library package, each with ALL symbols and javadoc (80 MB for material + AndroidX).
    boolean extraPackages = opt.getOrDefault("rMode", "rtxt").equals("extra-packages");
    Path aaptGen = extraPackages ? gen : work.resolve("aapt-gen");
    deleteTree(aaptGen);
    Files.createDirectories(aaptGen);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework, "-F", apk.toString(),
        "-J", aaptGen.toString(), "-m", "--output-text-symbols", work.toString()));
    Path throwAway = null;
    if (extraPackages && !appR) {
      // aapt always writes R for the main package; divert it to a package deleted afterwards so that a
      // hand-written R in the app's sources stays the only one.
      cmd.addAll(List.of("--custom-package", "aarprep.unused"));
      throwAway = gen.resolve("aarprep");
    }
    List<String> extraR = new ArrayList<>();
    for (String x : opt.getOrDefault("extraRPackages", "").split(",")) if (!x.isBlank()) extraR.add(x.trim());
    if (extraPackages) {
      LinkedHashSet<String> pk = new LinkedHashSet<>(libPackages);
      pk.addAll(extraR);
      if (!pk.isEmpty()) {
        cmd.add("--extra-packages");
        cmd.add(String.join(":", pk));
      }
    }
    // aapt1: with several -S the FIRST one wins (values and files); style bags are merged item by item.
    for (String r : opt.get("res").split(",")) if (Files.isDirectory(Paths.get(r))) cmd.addAll(List.of("-S", r));
    for (Path r : libRes) cmd.addAll(List.of("-S", r.toString()));
    String assets = opt.get("assets");
    if (assets != null && Files.isDirectory(Paths.get(assets))) cmd.addAll(List.of("-A", assets));
    for (Path a : libAssets) cmd.addAll(List.of("-A", a.toString()));
    run(cmd, work.resolve("aapt.log"));
    if (throwAway != null) deleteTree(throwAway);
    if (!extraPackages) {
      Map<String, String> all = readSymbols(work.resolve("R.txt"));
      if (appR) writeR(gen, appPkg, all, all);
      for (String extra : extraR) writeR(gen, extra, all, all);
      for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
        if (e.getKey().equals(appPkg) || extraR.contains(e.getKey())) continue;
        Map<String, String> declared = new LinkedHashMap<>();
        for (Path t : e.getValue()) declared.putAll(readSymbols(t));
        writeR(gen, e.getKey(), all, declared);
      }
    }

    // 4. Robolectric's build-system API file
    Path tc = Paths.get(opt.get("testConfig"));
    Files.createDirectories(tc.getParent());
    Properties p = new Properties();
    p.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
    p.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
    if (assets != null) p.setProperty("android_merged_assets", Paths.get(assets).toAbsolutePath().toString());
    p.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(tc)) { p.store(w, "written by build-tools/AarPrep.java"); }

    Collections.sort(notes);
    Files.write(work.resolve("rewrites.log"), notes);
    System.out.printf("[AarPrep] %d AARs (%d with res, %d test), %d R packages, %d rewrites (see %s), %d ms%n",
        aars.size(), libRes.size(), testAars.size(), libPackages.size() + (appR ? 1 : 0), notes.size(),
        work.resolve("rewrites.log"), System.currentTimeMillis() - t0);
  }

  // ---------------------------------------------------------------- sources

  /** Copies the main sources to sourcesOut, leaving out the files that notBuilt lists. */
  static void filterSources() throws IOException {
    Path src = Paths.get(opt.get("sources")), out = Paths.get(opt.get("sourcesOut"));
    Set<String> skip = new HashSet<>();
    for (String l : Files.readAllLines(Paths.get(opt.get("notBuilt")), StandardCharsets.UTF_8))
      if (!l.isBlank() && !l.startsWith("#")) skip.add(l.trim());
    Set<Path> kept = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
        if (skip.remove(rel)) continue;
        Path o = out.resolve(rel);
        kept.add(o);
        if (Files.exists(o) && Files.getLastModifiedTime(o).equals(Files.getLastModifiedTime(f))) continue;
        Files.createDirectories(o.getParent());
        Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (!skip.isEmpty()) throw new IllegalStateException("not-yet-built list names missing files: " + skip);
    if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!kept.contains(f)) Files.delete(f);
    }
  }

  // ---------------------------------------------------------------- classes

  static void extractClasses(List<Path> aars, Path dest, String stampName) throws Exception {
    Files.createDirectories(dest);
    String key = hash(aars.stream().map(p -> p + "@" + p.toFile().lastModified()).collect(Collectors.joining("\n")));
    Path stamp = dest.resolve(stampName);
    if (Files.exists(stamp) && Files.readString(stamp).equals(key)) return;
    for (Path aar : aars) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (ZipInputStream jar = new ZipInputStream(z.getInputStream(e))) {
              for (ZipEntry je; (je = jar.getNextEntry()) != null; ) {
                String jn = je.getName();
                if (je.isDirectory() || jn.equals("META-INF/MANIFEST.MF") || jn.startsWith("/") || jn.contains("..")) continue;
                Path out = dest.resolve(jn);
                Files.createDirectories(out.getParent());
                Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
              }
            }
          }
        }
      }
    }
    Files.writeString(stamp, key);
  }

  // ---------------------------------------------------------------- resources

  static final Pattern QUAL_V = Pattern.compile("^v(\\d+)$");

  /** Copies one library's res/, leaving out dirs for API levels above maxSdk and rewriting XML for aapt1. */
  static void copyRes(Path res, Path out) throws Exception {
    try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res)) {
      for (Path d : dirs) {
        if (!Files.isDirectory(d)) continue;
        String dn = d.getFileName().toString();
        if (tooNew(dn)) { notes.add("dropped dir " + res.getParent().getFileName() + "/res/" + dn); continue; }
        Path od = out.resolve(dn);
        Files.createDirectories(od);
        boolean values = dn.equals("values") || dn.startsWith("values-");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(d)) {
          for (Path f : files) {
            Path of = od.resolve(f.getFileName());
            if (!f.toString().endsWith(".xml")) { Files.copy(f, of); continue; }
            String xml = Files.readString(f, StandardCharsets.UTF_8);
            String where = res.getParent().getFileName() + "/res/" + dn + "/" + f.getFileName();
            if (values) {
              xml = fixValues(xml, where);
            } else {
              note(where, count(MACRO_REF, xml), "@macro/ reference expanded");
              xml = expandMacros(xml);
              xml = dropUnknownAndroidAttrs(xml, where);
              // aapt2 resolves @id/x against an @+id/x anywhere; aapt1 only against one seen before it
              note(where, count(AT_ID, xml), "\"@id/ -> \"@+id/");
              xml = xml.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(of, xml, StandardCharsets.UTF_8);
          }
        }
      }
    }
  }

  static boolean tooNew(String dirName) {
    for (String q : dirName.split("-")) {
      Matcher m = QUAL_V.matcher(q);
      if (m.matches() && Integer.parseInt(m.group(1)) > maxSdk) return true;
    }
    return false;
  }

  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);

  static void collectMacros(Path res) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
          && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
        String xml = Files.readString(f, StandardCharsets.UTF_8);
        if (!xml.contains("<macro")) continue;
        Matcher m = MACRO.matcher(xml);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    }
  }

  static final Pattern AT_ID = Pattern.compile("\"@id/");
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /** aapt2's <macro> is a compile-time text substitution; aapt1 has none, so substitute here. */
  static String expandMacros(String xml) {
    for (int round = 0; round < 10 && xml.contains("@macro/"); round++) {
      Matcher m = MACRO_REF.matcher(xml);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        String v = macros.get(m.group(1));
        if (v == null) throw new IllegalStateException("unknown macro " + m.group());
        m.appendReplacement(sb, Matcher.quoteReplacement(v));
      }
      m.appendTail(sb);
      xml = sb.toString();
    }
    return xml;
  }

  static final Pattern ID_SHORT = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern DIMEN_FRACTION = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
  static final Pattern ATTR_TAG = Pattern.compile("<attr\\b([^>]*?)\\bname=\"android:([A-Za-z0-9_]+)\"([^>]*?)(/?)>");
  static final Pattern FORMAT = Pattern.compile("\\s*\\bformat=\"[^\"]*\"");
  static final Pattern STYLE_ITEM = Pattern.compile(
      "<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)\\s*", Pattern.DOTALL);

  static int count(Pattern p, String s) {
    Matcher m = p.matcher(s);
    int n = 0;
    while (m.find()) n++;
    return n;
  }

  static void note(String where, int n, String what) {
    if (n > 0) notes.add(where + ": " + n + " x " + what);
  }

  static String fixValues(String xml, String where) {
    // <macro name="m">?attr/x</macro> (aapt2 only): drop the definitions, substitute every @macro/m
    note(where, count(MACRO, xml), "<macro> definition removed (aapt2 only)");
    xml = MACRO.matcher(xml).replaceAll("");
    note(where, count(MACRO_REF, xml), "@macro/ reference expanded");
    xml = expandMacros(xml);
    // <id name="x"/> is aapt2 shorthand; aapt1 only knows <item type="id" name="x"/>
    note(where, count(ID_SHORT, xml), "<id name=../> -> <item type=\"id\" ../>");
    xml = ID_SHORT.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
    // <dimen>30%</dimen>: aapt2 takes a fraction in a dimen, aapt1 only as an <item> with format="fraction"
    note(where, count(DIMEN_FRACTION, xml), "<dimen>N%</dimen> -> <item type=\"dimen\" format=\"fraction\">");
    xml = DIMEN_FRACTION.matcher(xml).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
    // <attr name="android:X" format=".."/> in a declare-styleable: aapt1 refuses to redefine the format of a
    // framework attr, and cannot see android: attrs newer than the framework at all. For those, a local attr
    // android_X stands in: the generated R then still has Styleable_android_X (which library code reads),
    // it just never matches a value written as android:X (which API 29 resources cannot contain anyway).
    Matcher m = ATTR_TAG.matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String name = m.group(2);
      String rest = FORMAT.matcher(m.group(1) + m.group(3)).replaceAll("");
      String rep;
      if (fwAttrs.contains(name)) {
        if (!rest.equals(m.group(1) + m.group(3))) notes.add(where + ": format= removed from <attr name=\"android:" + name + "\">");
        rep = "<attr" + rest + " name=\"android:" + name + "\"" + m.group(4) + ">";
      } else {
        rep = "<attr" + rest + " name=\"android_" + name + "\" format=\"" + ANY_FORMAT + "\"" + m.group(4) + ">";
        notes.add(where + ": <attr name=\"android:" + name + "\"> (not in API " + maxSdk + ") -> local attr android_" + name);
      }
      m.appendReplacement(sb, Matcher.quoteReplacement(rep));
    }
    m.appendTail(sb);
    xml = sb.toString();
    // style items setting android: attrs that the framework lacks: drop them
    m = STYLE_ITEM.matcher(xml);
    sb = new StringBuilder();
    while (m.find()) {
      if (fwAttrs.contains(m.group(1))) { m.appendReplacement(sb, Matcher.quoteReplacement(m.group())); continue; }
      notes.add(where + ": dropped style item android:" + m.group(1));
      m.appendReplacement(sb, "");
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)=\"[^\"]*\"");

  static String dropUnknownAndroidAttrs(String xml, String where) {
    if (!xml.contains(ANDROID_NS)) return xml;
    Matcher m = ANDROID_XML_ATTR.matcher(xml);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      if (fwAttrs.contains(m.group(1))) { m.appendReplacement(sb, Matcher.quoteReplacement(m.group())); continue; }
      notes.add(where + ": dropped attribute android:" + m.group(1));
      m.appendReplacement(sb, "");
    }
    m.appendTail(sb);
    return sb.toString();
  }

  // ---------------------------------------------------------------- R classes

  static final Pattern SYMBOL = Pattern.compile("^(int(?:\\[\\])?) (\\w+) (\\w+) (.*)$");

  /** R.txt lines "int TYPE NAME VALUE" / "int[] styleable NAME { .. }" keyed by "TYPE NAME" -> "JAVATYPE VALUE". */
  static Map<String, String> readSymbols(Path rtxt) throws IOException {
    Map<String, String> m = new LinkedHashMap<>();
    for (String l : Files.readAllLines(rtxt)) {
      Matcher x = SYMBOL.matcher(l.trim());
      if (x.matches()) m.put(x.group(2) + " " + x.group(3), x.group(1) + " " + x.group(4));
    }
    return m;
  }

  /** Writes PKG.R with the symbols in declared (the library's own R.txt), taking their ids from values. */
  static void writeR(Path gen, String pkg, Map<String, String> values, Map<String, String> declared) throws IOException {
    Map<String, StringBuilder> types = new TreeMap<>();
    for (String key : declared.keySet()) {
      String v = values.get(key);
      String type = key.substring(0, key.indexOf(' ')), name = key.substring(key.indexOf(' ') + 1);
      if (v == null) {
        // declared by the library but absent from the linked table (e.g. only in a dropped values-v31 dir):
        // keep the field so code still links; its id 0 fails as Resources.NotFoundException when used.
        notes.add("R " + pkg + ": " + key + " not in the linked resources, given id 0 / index -1");
        // (a missing styleable index gets -1: it then never equals TypedArray.getIndex(i))
        v = declared.get(key).startsWith("int[]") ? "int[] { }" : type.equals("styleable") ? "int -1" : "int 0";
      }
      String jt = v.substring(0, v.indexOf(' ')), val = v.substring(v.indexOf(' ') + 1);
      types.computeIfAbsent(type, k -> new StringBuilder())
          .append("    public static final ").append(jt).append(' ').append(name).append(" = ").append(val).append(";\n");
    }
    StringBuilder sb = new StringBuilder("/* Generated by build-tools/AarPrep.java from aapt's R.txt. */\npackage ")
        .append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> e : types.entrySet())
      sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ").append(e.getKey())
          .append("() {}\n").append(e.getValue()).append("  }\n");
    sb.append("}\n");
    Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(f.getParent());
    Files.writeString(f, sb.toString());
  }

  // ---------------------------------------------------------------- helpers

  /** API level of the framework we link against (Debian bookworm's framework-res.apk: 29). */
  static int frameworkApiLevel(String aapt, String framework) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "badging", framework).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    Matcher m = Pattern.compile("versionCode='(\\d+)'").matcher(out);
    return m.find() ? Integer.parseInt(m.group(1)) : 29;
  }

  static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
    Process p;
    try {
      p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
    } catch (IOException e) {
      throw new IllegalStateException("cannot run " + aapt + ": apt-get install aapt android-framework-res", e);
    }
    Set<String> s = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x0101[0-9a-f]{4} android:attr/([A-Za-z0-9_]+): flags=0x40000000");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String l; (l = r.readLine()) != null; ) {
        Matcher m = spec.matcher(l);
        if (m.find()) s.add(m.group(1));
      }
    }
    if (p.waitFor() != 0 || s.size() < 1000) throw new IllegalStateException("cannot list attrs of " + framework);
    return s;
  }

  static final Pattern PKG = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL);

  static String manifestPackage(Path manifest) throws IOException {
    Matcher m = PKG.matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    if (!m.find()) throw new IllegalStateException("no package in " + manifest);
    return m.group(1);
  }

  static List<Path> readPathList(String file) throws IOException {
    if (file == null || !Files.exists(Paths.get(file))) return List.of();
    String s = Files.readString(Paths.get(file)).trim();
    if (s.isEmpty()) return List.of();
    return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
  }

  static void unzipIfNewer(Path zip, Path dir) throws IOException {
    Path stamp = dir.resolve(".stamp");
    String key = zip + "@" + zip.toFile().lastModified();
    if (Files.exists(stamp) && Files.readString(stamp).equals(key)) return;
    deleteTree(dir);
    try (ZipFile z = new ZipFile(zip.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        if (e.isDirectory() || e.getName().contains("..")) continue;
        Path out = dir.resolve(e.getName());
        Files.createDirectories(out.getParent());
        try (InputStream in = z.getInputStream(e)) { Files.copy(in, out); }
      }
    }
    Files.writeString(stamp, key);
  }

  static boolean isEmptyDir(Path d) throws IOException {
    try (Stream<Path> s = Files.walk(d)) { return s.noneMatch(Files::isRegularFile); }
  }

  static void run(List<String> cmd, Path log) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      System.err.println(Files.readString(log));
      throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    try (Stream<Path> s = Files.walk(d)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }

  static String stripExt(String n) {
    int i = n.lastIndexOf('.');
    return i < 0 ? n : n.substring(0, i);
  }

  static String hash(String s) throws Exception {
    byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    StringBuilder sb = new StringBuilder();
    for (byte b : d) sb.append(String.format("%02x", b));
    return sb.toString();
  }
}
