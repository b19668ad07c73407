import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Android build step for a plain Maven build, run by exec-maven-plugin in generate-sources as a
 * single-file Java program (JEP 330): {@code java src/build/PrepareAndroid.java key=value ...}.
 * Needs only the JDK and Debian's aapt.
 *
 * <ol>
 *   <li>Reads the AAR files Maven resolved (lists written by dependency:build-classpath with
 *       includeTypes=aar) and unzips each into work=/groupId.artifactId-version/.
 *   <li>Extracts every AAR's classes.jar and libs/*.jar into classes= (main AARs) or
 *       testClasses= (test-only AARs such as androidx.test:monitor), so they are on Maven's
 *       compile and test classpath. Files extracted by the previous run are removed first, so a
 *       version change does not leave stale classes behind.
 *   <li>Runs aapt (v1) once: app res first (it wins), then each AAR's res as an overlay
 *       (--auto-add-overlay), against framework-res.apk. Writes R.java for the app package and,
 *       via --extra-packages, for every AAR package with a non-empty R.txt (AAR classes.jar
 *       files ship without their R classes), plus the resource APK that Robolectric loads
 *       (test_config.properties: android_resource_apk).
 * </ol>
 *
 * Options: extraPackages=a:b:c adds own packages to --extra-packages; sanitize=true rewrites
 * two aapt2-era constructs that aapt v1 rejects (see sanitizeForAapt1); verbose=true prints the
 * aapt command.
 */
public class PrepareAndroid {
  /**
   * Each argument is split at its first '=', so a value may itself contain '='. A repeated key
   * keeps its last value.
   */
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new LinkedHashMap<>();
    for (String s : argv) {
      int eq = s.indexOf('=');
      if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + s);
      a.put(s.substring(0, eq), s.substring(eq + 1));
    }
    // Without aapt=, the plain command name is used and looked up on PATH.
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(req(a, "framework"));
    Path manifest = Paths.get(req(a, "manifest"));
    Path appRes = Paths.get(req(a, "res"));
    Path assets = a.containsKey("assets") ? Paths.get(a.get("assets")) : null;
    // repo is made absolute and normalized so dirName can compare it with the equally normalized
    // AAR paths.
    Path repo = a.containsKey("repo") ? Paths.get(a.get("repo")).toAbsolutePath().normalize() : null;
    Path work = Paths.get(req(a, "work"));
    Path classes = Paths.get(req(a, "classes"));
    Path testClasses = Paths.get(req(a, "testClasses"));
    Path gen = Paths.get(req(a, "gen"));
    Path apk = Paths.get(req(a, "apk"));
    boolean sanitize = Boolean.parseBoolean(a.getOrDefault("sanitize", "false"));
    boolean verbose = Boolean.parseBoolean(a.getOrDefault("verbose", "false"));

    // This is checked before anything is deleted, so a missing framework-res.apk leaves the
    // previous run's outputs in place.
    if (!Files.isRegularFile(framework)) {
      throw new IllegalStateException(framework + " is missing: apt-get install aapt android-framework-res");
    }
    // work and gen are rebuilt from scratch, so unpacked AARs or R.java files from dropped
    // dependencies do not linger. The apk is overwritten by aapt -f, so only its parent directory
    // is created.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(gen);
    Files.createDirectories(apk.toAbsolutePath().getParent());

    String appPackage = manifestPackage(manifest);
    List<Path> resDirs = new ArrayList<>();
    Set<String> extraPackages = new LinkedHashSet<>();
    // the project's own other packages that share the app's resource table (extraPackages=a:b:c)
    for (String pkg : a.getOrDefault("extraPackages", "").split(":")) {
      if (!pkg.isBlank()) extraPackages.add(pkg);
    }

    List<String> mainExtracted = new ArrayList<>();
    // This must run before extraction. The list file sits beside work, not inside it, so it
    // survives deleteTree(work).
    removePreviouslyExtracted(work, "main", classes);
    for (Path aar : readAarList(a.get("aarList"))) {
      Path dir = unzip(aar, work.resolve("main").resolve(dirName(aar, repo)));
      mainExtracted.addAll(extractJars(dir, classes));
      Path res = dir.resolve("res");
      // An empty res tree is never passed to aapt as -S.
      if (Files.isDirectory(res) && hasFiles(res)) {
        if (sanitize) sanitizeForAapt1(res);
        resDirs.add(res);
      }
      Path rTxt = dir.resolve("R.txt");
      // An AAR with an empty or missing R.txt gets no R class. The app package is left out because
      // aapt writes it anyway, and the set drops duplicates while keeping first-seen order.
      if (Files.isRegularFile(rTxt) && Files.size(rTxt) > 0) {
        String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
        if (!pkg.equals(appPackage)) extraPackages.add(pkg);
      }
    }
    // Until this line runs, the previous list stays on disk. Its paths are then deleted again by
    // the next run.
    recordExtracted(work, "main", mainExtracted);

    List<String> testExtracted = new ArrayList<>();
    removePreviouslyExtracted(work, "test", testClasses);
    // For test-only AARs only the jars are used. Their res and R.txt never reach aapt.
    for (Path aar : readAarList(a.get("testAarList"))) {
      Path dir = unzip(aar, work.resolve("test").resolve(dirName(aar, repo)));
      testExtracted.addAll(extractJars(dir, testClasses));
    }
    recordExtracted(work, "test", testExtracted);

    // The app's -S comes first so its resources win over every AAR overlay. -m makes aapt create
    // package directories under -J.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString(), "-S", appRes.toString()));
    for (Path r : resDirs) {
      cmd.add("-S");
      cmd.add(r.toString());
    }
    if (assets != null && Files.isDirectory(assets)) {
      cmd.add("-A");
      cmd.add(assets.toString());
    }
    if (!extraPackages.isEmpty()) {
      cmd.add("--extra-packages");
      cmd.add(String.join(":", extraPackages));
    }
    cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
    if (verbose) System.out.println("[aapt] " + String.join(" ", cmd));
    // inheritIO sends aapt's messages to the Maven log. The build step blocks until aapt exits.
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("[aapt] failed command: " + String.join(" ", cmd));
      throw new IllegalStateException("aapt failed with exit code " + rc);
    }
    if (verbose) {
      System.out.println("[aapt] R for " + appPackage + " + " + extraPackages.size()
          + " library packages from " + resDirs.size() + " AAR res dirs -> " + apk);
    }
  }

  static String req(Map<String, String> a, String key) {
    String v = a.get(key);
    if (v == null) throw new IllegalArgumentException("missing argument " + key + "=...");
    return v;
  }

  /** Paths written by dependency:build-classpath (path-separator separated); missing file = none. */
  static List<Path> readAarList(String listFile) throws IOException {
    // A null or absent list file means no AARs, not an error.
    if (listFile == null || !Files.isRegularFile(Paths.get(listFile))) return List.of();
    List<Path> out = new ArrayList<>();
    // trim drops the trailing newline. Entries not ending in .aar are ignored.
    for (String s : Files.readString(Paths.get(listFile)).trim().split(Pattern.quote(File.pathSeparator))) {
      if (!s.isBlank() && s.endsWith(".aar")) out.add(Paths.get(s.trim()));
    }
    // Sorting by file name alone gives a fixed -S overlay order from run to run.
    Collections.sort(out, Comparator.comparing(p -> p.getFileName().toString()));
    return out;
  }

  /** groupId.artifactId-version when the AAR lives in the local repository, else its file name. */
  static String dirName(Path aar, Path repo) {
    // Example: repo/androidx/lifecycle/lifecycle-common/2.3.1/lifecycle-common-2.3.1.aar gives
    // androidx.lifecycle.lifecycle-common-2.3.1. The >= 4 check keeps the three getParent calls
    // from reaching null.
    String file = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Path abs = aar.toAbsolutePath().normalize();
    if (repo != null && abs.startsWith(repo) && repo.relativize(abs).getNameCount() >= 4) {
      Path rel = repo.relativize(abs).getParent().getParent().getParent(); // groupId dirs
      return rel.toString().replace(File.separatorChar, '.') + "." + file;
    }
    return file;
  }

  static Path unzip(Path aar, Path dest) throws IOException {
    extract(aar, dest, e -> true);
    return dest;
  }

  /** classes.jar and libs/*.jar of an unpacked AAR go into classesDir; returns the files written. */
  static List<String> extractJars(Path aarDir, Path classesDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    Path libs = aarDir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (Stream<Path> s = Files.list(libs)) {
        s.filter(f -> f.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    List<String> written = new ArrayList<>();
    for (Path jar : jars) {
      written.addAll(extract(jar, classesDir, e -> {
        // The name is upper-cased, so the match ignores case. Every jar has its own MANIFEST.MF,
        // and merged into one directory these would overwrite each other.
        String n = e.getName().toUpperCase();
        return !(n.equals("META-INF/MANIFEST.MF") || (n.startsWith("META-INF/")
            && (n.endsWith(".SF") || n.endsWith(".RSA") || n.endsWith(".DSA") || n.endsWith(".EC"))));
      }));
    }
    return written;
  }

  static void removePreviouslyExtracted(Path work, String kind, Path classesDir) throws IOException {
    // Example: work=target/aar uses target/aar-extracted-main.txt.
    Path list = work.resolveSibling(work.getFileName() + "-extracted-" + kind + ".txt");
    if (!Files.isRegularFile(list)) return;
    for (String rel : Files.readAllLines(list)) {
      // Paths are relative to classesDir, as returned by extract. Only files are deleted;
      // directories stay.
      if (!rel.isBlank()) Files.deleteIfExists(classesDir.resolve(rel));
    }
  }

  static void recordExtracted(Path work, String kind, List<String> files) throws IOException {
    Files.write(work.resolveSibling(work.getFileName() + "-extracted-" + kind + ".txt"), files);
  }

  interface EntryFilter {
    boolean accept(ZipEntry e);
  }

  /**
   * Returns the files written, relative to dest. Directory entries are created but not listed.
   */
  static List<String> extract(Path zip, Path dest, EntryFilter filter) throws IOException {
    Path root = dest.toAbsolutePath().normalize();
    List<String> written = new ArrayList<>();
    try (ZipFile zf = new ZipFile(zip.toFile())) {
      for (ZipEntry e : Collections.list(zf.entries())) {
        if (!filter.accept(e)) continue;
        Path out = root.resolve(e.getName()).normalize();
        // An entry that normalizes to a path outside dest, such as ../x, aborts the whole
        // extraction.
        if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) {
          Files.createDirectories(out);
          continue;
        }
        // Parents are created here as well, since a zip need not contain directory entries.
        Files.createDirectories(out.getParent());
        try (InputStream in = zf.getInputStream(e)) {
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
        written.add(root.relativize(out).toString());
      }
    }
    return written;
  }

  /**
   * Only empty id tags match: self-closing, or with nothing but whitespace before </id>. An id
   * with text is left alone.
   */
  private static final Pattern ID_TAG =
      Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  /**
   * This matches any opening attr tag named android:..., not only those inside declare-styleable.
   */
  private static final Pattern ANDROID_ATTR_TAG =
      Pattern.compile("<attr\\b[^>]*\\bname=\"android:[^\"]+\"[^>]*>");

  /**
   * sanitize=true: rewrites, in the unpacked copies under target/ only, what newer AARs contain but
   * aapt v1 rejects: {@code <id name="x"/>} ("Found tag id where item is expected"; lifecycle
   * 2.3+, savedstate 1.1+) becomes {@code <item type="id" name="x"/>}, and a format= on a
   * framework attr inside declare-styleable ('Attribute "android:alpha" has already been
   * defined'; constraintlayout 2.x) is dropped.
   */
  static void sanitizeForAapt1(Path res) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      // Only XML in directories whose names start with "values" is touched, such as values or
      // values-v21.
      files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
          && f.toString().endsWith(".xml")).collect(Collectors.toList());
    }
    for (Path f : files) {
      String in = Files.readString(f);
      String out = ID_TAG.matcher(in).replaceAll("<item type=\"id\" name=\"$1\"/>");
      Matcher m = ANDROID_ATTR_TAG.matcher(out);
      StringBuilder sb = new StringBuilder();
      while (m.find()) {
        // quoteReplacement keeps a $ or \ in the tag text from being read as a group reference.
        m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
      }
      m.appendTail(sb);
      out = sb.toString();
      // An unchanged file is not rewritten.
      if (!out.equals(in)) Files.writeString(f, out);
    }
  }

  static String manifestPackage(Path manifest) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    String pkg = f.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
    // DOM's getAttribute returns "" for a missing attribute, never null.
    if (pkg.isEmpty()) throw new IllegalStateException("no package= in " + manifest);
    return pkg;
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Reverse order puts children before their parents, so each directory is empty when it is
      // deleted.
      for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
    }
  }
}
