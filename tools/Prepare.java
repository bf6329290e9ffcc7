/*
 * Prepares an Android project for a plain JVM build and test run by turning AAR archives and
 * resource folders into class files, generated R sources and a packaged resource file. Test AARs
 * only contribute classes, while main AARs also yield their resource folders and, where a manifest
 * and R.txt exist, their package and symbol list. The app and library resources go through one
 * aapt run, whose R.txt output then supplies the final ids for every library's R class. The test
 * properties written last point at the files the earlier steps produced, so the steps must run in
 * this order.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build step Maven runs before compiling (exec-maven-plugin, generate-sources):
 * puts the AARs' classes on the class path, links the app's and the AARs' resources with Debian's aapt1
 * into R.java and target/resources.ap_, writes each library's R class, and Robolectric's test_config.properties.
 * Usage: java tools/Prepare.java <project dir>
 */
public class Prepare {
    /**
     * Passed to aapt as the -I include, so references to android: resources resolve against this
     * framework package.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path gen = target.resolve("generated-sources/r");
        Path work = target.resolve("aar-work");
        // Both trees are cleared so that resources, R.txt copies and R classes from AARs no longer
        // present cannot survive; gen is recreated because aapt writes into it.
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(gen);

        // No visitor here: test AARs add classes to test-classes, but their resources and symbols
        // are ignored.
        unpackClasses(target.resolve("test-aars"), target.resolve("test-classes"), null);
        List<Path> libRes = new ArrayList<>();
        // Sorted by package so R classes are written in a stable order; if two AARs declare the
        // same package, the later AAR in file-name order replaces the earlier R.txt.
        Map<String, Path> libSymbols = new TreeMap<>();
        unpackClasses(target.resolve("aars"), target.resolve("classes"), (name, zip) -> {
            Path dir = work.resolve(name);
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            ZipEntry rtxt = zip.getEntry("R.txt");
            boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
            if (hasRes) {
                extract(zip, "res/", dir.resolve("res"));
                rewriteLibraryRes(dir.resolve("res"));
                libRes.add(dir.resolve("res"));
            }
            // A library gets its own R class only when it has both files; its package is read from
            // the raw manifest text with a regex.
            if (manifest != null && rtxt != null) {
                String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                if (m.find()) {
                    Path r = dir.resolve("R.txt");
                    Files.createDirectories(dir);
                    Files.copy(zip.getInputStream(rtxt), r, StandardCopyOption.REPLACE_EXISTING);
                    libSymbols.put(m.group(1), r);
                }
            }
        });

        // The app's resources: aapt1 has no res/navigation, so the graph goes to res/xml.
        Path appRes = work.resolve("app-res");
        // Works on a copy so the rewrites below never touch the source tree.
        copyTree(base.resolve("src/main/res"), appRes);
        Path nav = appRes.resolve("navigation");
        if (Files.isDirectory(nav)) {
            Files.createDirectories(appRes.resolve("xml"));
            try (Stream<Path> s = Files.list(nav)) {
                // Entries are collected first so the directory is not changed while it is being
                // listed; the emptied folder can then be deleted.
                for (Path p : s.collect(Collectors.toList())) Files.move(p, appRes.resolve("xml").resolve(p.getFileName()));
            }
            Files.delete(nav);
        }
        // Turns every @navigation/ reference into @xml/ to match the move above.
        rewrite(appRes, t -> t.replace("@navigation/", "@xml/"));
        Path assets = target.resolve("assets");
        // Created even when empty because both aapt's -A and the test properties point at it.
        Files.createDirectories(assets);

        // The app's folder is the first -S, ahead of the libraries, so its resources take
        // precedence; --auto-add-overlay lets the later folders add resources the app does not
        // define.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", appRes.toString()));
        for (Path p : libRes) { cmd.add("-S"); cmd.add(p.toString()); }
        cmd.addAll(List.of("-A", assets.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "--output-text-symbols", target.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's messages to the build log; any nonzero exit stops the build
        // before stale outputs are used.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appIds = new HashMap<>();
        // Each R.txt line splits into Java type, resource type, name and value, for example "int[]
        // styleable Foo { 0x7f010000 }"; the limit of 4 keeps a styleable array's brace value
        // whole, and the key "styleable Foo" maps to the whole line.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) appIds.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Path> lib : libSymbols.entrySet()) {
            // The package the test properties name as the app's is skipped, so only other library
            // packages get a separate R class here.
            if (!lib.getKey().equals("com.seldenor")) writeLibraryR(lib.getKey(), lib.getValue(), appIds, gen);
        }

        // Placed under test-classes so the file is on the test class path at this resource path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=com.seldenor\n");
    }

    /**
     * Called once per AAR after its classes are copied, while the ZipFile is still open.
     */
    interface AarVisitor { void visit(String name, ZipFile zip) throws IOException; }

    /** Unzips each AAR's classes.jar and libs/*.jar into the classes dir; hands the AAR to the visitor. */
    static void unpackClasses(Path aarDir, Path classes, AarVisitor visitor) throws IOException {
        // A missing AAR folder is a no-op, so projects without AARs still build.
        if (!Files.isDirectory(aarDir)) return;
        Files.createDirectories(classes);
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorted so that when two AARs ship the same class file, the later name wins every
            // time.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                                for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                    // Only .class and .kotlin_module entries are kept; other jar
                                    // content such as META-INF files is skipped.
                                    if (c.isDirectory() || !(c.getName().endsWith(".class") || c.getName().endsWith(".kotlin_module"))) continue;
                                    Path out = classes.resolve(c.getName());
                                    Files.createDirectories(out.getParent());
                                    // Copying from the ZipInputStream reads only the current
                                    // entry, up to its end.
                                    Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                                }
                            }
                        }
                    }
                    if (visitor != null) visitor.visit(aar.getFileName().toString().replaceAll("\\.aar$", ""), zip);
                }
            }
        }
    }

    static void extract(ZipFile zip, String prefix, Path to) throws IOException {
        for (ZipEntry e : Collections.list(zip.entries())) {
            if (e.isDirectory() || !e.getName().startsWith(prefix)) continue;
            // Entry names are made relative to the prefix, so res/layout/a.xml lands at
            // <to>/layout/a.xml.
            Path out = to.resolve(e.getName().substring(prefix.length()));
            Files.createDirectories(out.getParent());
            Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The three rewrites aapt1 needs in aapt2-era library resources. */
    static void rewriteLibraryRes(Path res) throws IOException {
        // Inside a declare-styleable, a format on an android: attr is dropped, as in <attr
        // name="android:textColor" format="color"/> becoming <attr name="android:textColor"/>.
        Pattern styleable = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
        Pattern attrTag = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
        rewrite(res, t -> {
            // Turns <id name="x"/> into the <item type="id" name="x"/> form.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher m = styleable.matcher(t);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                // quoteReplacement keeps any $ or backslash in the attribute text from being read
                // as group references.
                String inner = attrTag.matcher(m.group(2)).replaceAll(a -> Matcher.quoteReplacement(
                        a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + inner + m.group(3)));
            }
            m.appendTail(sb);
            // Turns "@id/ references into "@+id/ so aapt creates any id it has not yet seen.
            return sb.toString().replace("\"@id/", "\"@+id/");
        });
    }

    interface Edit { String apply(String text); }

    static void rewrite(Path dir, Edit edit) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(p, StandardCharsets.UTF_8);
                String out = edit.apply(text);
                // Files are rewritten only when the edit changed them, so unchanged files keep
                // their timestamps.
                if (!out.equals(text)) Files.writeString(p, out, StandardCharsets.UTF_8);
            }
        }
    }

    /** A library's R class: only its own symbols, with the ids the app's R.txt gave them. */
    static void writeLibraryR(String pkg, Path rtxt, Map<String, String> appIds, Path gen) throws IOException {
        // A TreeMap keeps the nested type classes in alphabetical order.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String app = appIds.get(f[1] + " " + f[2]);
            // Symbols the app's R.txt lacks are dropped; the value always comes from the app's
            // line, so library line "int attr colorX 0x7f010000" with app line "int attr colorX
            // 0x7f040012" yields "public static int colorX = 0x7f040012;".
            if (app == null) continue;
            String[] a = app.split(" ", 4);
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(a[0]).append(' ').append(a[2]).append(" = ")
                    .append(a[0].equals("int[]") ? "new int[]" + a[3] : a[3]).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        java.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.toString());
    }

    /**
     * Files.walk lists each directory before its contents, so directories exist before files are
     * copied in; a missing source folder makes the walk throw.
     */
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
