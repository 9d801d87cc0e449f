/*
 * Runs in a fixed order: it reads the framework attribute names first, then builds a single aapt
 * command while unpacking each AAR, then runs aapt once, then turns the symbol file aapt wrote
 * into per-package R classes. The command list, the library map and the work directory are shared
 * by these steps. The work directory holds the unpacked AARs, the jetified copies and aapt's own
 * R.txt. The app's symbols are indexed by "type name", so each library field can take the id aapt
 * actually assigned.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (antrun) in generate-sources: unpacks the AAR dependencies that Maven resolved
 * (classes into target/classes, test-only ones into target/test-classes), jetifies those still built on
 * android.support, runs Debian's aapt over the app's and the AARs' resources (R.java, resources.ap_) and
 * writes one R class per AAR package with that AAR's symbols.
 * Arguments: project base directory, framework-res.apk.
 */
public class AarTool {
    /**
     * find() matches anywhere in the file name, so "swipe-refresh-layout-1.0" qualifies through
     * "refresh-".
     */
    static final Pattern JETIFY = Pattern.compile("picasso|refresh-");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = base.resolve("target"), work = target.resolve("aars");
        // The lists hold the AAR paths joined by the path separator; an absent file gives an empty
        // set.
        Set<String> main = list(target.resolve("aar-main.txt")), test = list(target.resolve("aar-test.txt"));
        // An AAR on both lists counts as main, so from here on test.contains means test-only.
        test.removeAll(main);
        Files.createDirectories(work);
        // Must run before the loop, because sanitize uses these names to drop attributes.
        Set<String> known = frameworkAttrs(args[1]);
        // -m writes R.java into package directories under -J. Each AAR's res is appended later as
        // a further -S, and --auto-add-overlay lets those add resources the app's res does not
        // declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", work.toString(), "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // Keyed by manifest package, so the R classes are written in package order, and two AARs
        // with one package keep only the later R.txt.
        Map<String, Path> libraries = new TreeMap<>();
        for (String aar : concat(main, test)) {
            Path file = Paths.get(aar);
            // Every ".aar" is removed, e.g. "card-1.2.aar" becomes "card-1.2", which also names
            // the unpack directory.
            String name = file.getFileName().toString().replace(".aar", "");
            // Only the file that gets unpacked changes; the original path string aar is still what
            // test.contains checks.
            if (JETIFY.matcher(name).find()) file = jetify(file, work.resolve("jetified/" + name + ".aar"));
            Path dir = work.resolve(name);
            unzip(file, dir);
            Path out = test.contains(aar) ? target.resolve("test-classes") : target.resolve("classes");
            try (Stream<Path> jars = Files.walk(dir)) {
                // Every jar inside the AAR, not only classes.jar, is unpacked into the output; a
                // later jar overwrites same-named classes.
                for (Path jar : jars.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(jar, out);
            }
            Path res = dir.resolve("res");
            // Test-only AARs contribute classes but neither resources nor an R class.
            if (Files.isDirectory(res) && !test.contains(aar)) {
                sanitize(res, known);
                cmd.addAll(List.of("-S", res.toString()));
            }
            if (Files.exists(dir.resolve("R.txt")) && !test.contains(aar)) libraries.put(manifestPackage(dir), dir.resolve("R.txt"));
        }
        // aapt needs the -J directory to exist.
        Files.createDirectories(target.resolve("generated-sources/r"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero aapt exit stops the build before any R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> app = new HashMap<>();
        // e.g. "int string title 0x7f0e0042" is stored under "string title".
        for (String line : Files.readAllLines(work.resolve("R.txt"))) app.put(key(line), line);
        for (Map.Entry<String, Path> lib : libraries.entrySet()) writeR(lib.getKey(), lib.getValue(), app, target.resolve("generated-sources/r"));
    }

    static Set<String> list(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        // Blank segments are skipped; the LinkedHashSet keeps list order and drops repeated paths.
        if (Files.exists(file)) for (String s : Files.readString(file).trim().split(File.pathSeparator)) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static List<String> concat(Set<String> a, Set<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return out;
    }

    static Path jetify(Path aar, Path out) throws Exception {
        // The processor writes the output file, so its parent directory must exist first.
        Files.createDirectories(out.getParent());
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        processor.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries carry no data (parents are created per file), and a
                // module-info.class would land at the root of the class output.
                if (e.isDirectory() || e.getName().endsWith("module-info.class")) continue;
                Path to = dir.resolve(e.getName()).normalize();
                Files.createDirectories(to.getParent());
                // Reads only the current entry's bytes, then the loop moves on.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path dir) throws IOException {
        // Takes the first package="..." in the raw manifest text, e.g. package="com.lib.x" gives
        // com.lib.x.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (!m.find()) throw new IllegalStateException("no package in " + dir);
        return m.group(1);
    }

    /** The android: attributes that framework-res (API 29) knows; aapt1 rejects the others. */
    static Set<String> frameworkAttrs(String frameworkRes) throws Exception {
        // The dump is read in full before waitFor, so the process cannot stall on a full pipe. Its
        // exit code is not checked.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Set<String> out = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) out.add(m.group(1));
        p.waitFor();
        return out;
    }

    /** Rewrites aapt2-era syntax in an AAR's res/ into what aapt1 reads. */
    static void sanitize(Path res, Set<String> known) throws IOException {
        List<Path> files;
        // Collected into a list so the stream is closed before any file is rewritten.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Three alternatives, each capturing the android: name in its own group: a self-closing
        // attr declaration, an android:x="..." XML attribute, and a style item. Each match takes
        // its leading whitespace with it, so removal leaves no gap.
        Pattern newAttr = Pattern.compile("\\s*<attr\\s[^>]*?name=\"android:(\\w+)\"[^>]*/>|\\s+android:(\\w+)=\"[^\"]*\"|\\s*<item name=\"android:(\\w+)\">[^<]*</item>");
        for (Path f : files) {
            String s = Files.readString(f), t = s;
            // True for values, values-v21, values-night and so on.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            t = t.replaceAll("<id name=", "<item type=\"id\" name=");
            // Layout and other non-values files: a plain @id reference becomes one that also
            // creates the id.
            if (!values) t = t.replace("\"@id/", "\"@+id/");
            StringBuilder sb = new StringBuilder();
            Matcher m = newAttr.matcher(t);
            while (m.find()) {
                String a = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
                // A kept declaration is cut down to the bare name, dropping extras such as format.
                // The other two kinds stay verbatim; quoteReplacement keeps any $ or \ literal.
                String keep = m.group(1) != null ? "<attr name=\"android:" + a + "\"/>" : m.group();
                m.appendReplacement(sb, known.contains(a) ? Matcher.quoteReplacement(keep) : "");
            }
            m.appendTail(sb);
            t = sb.toString();
            if (values && t.contains("<declare-styleable")) t = fixStyleables(t);
            // Unchanged files are not rewritten.
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /** Inside declare-styleable: no attribute twice. */
    static String fixStyleables(String s) {
        // (?s) lets a block span lines, and the lazy .*? ends each block at its own closing tag.
        Matcher block = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (block.find()) {
            String b = block.group();
            Set<String> seen = new HashSet<>();
            // Matches a self-closing attr or one with a body up to its closing tag. seen is reset
            // per block, so an attr repeated in two blocks stays, and only the second copy within
            // one block is removed.
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([\\w:]+)\"(\\s*/>|[^/>]*/>|[^>]*>.*?</attr>)").matcher(b);
            StringBuilder bb = new StringBuilder();
            while (a.find()) a.appendReplacement(bb, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            a.appendTail(bb);
            block.appendReplacement(sb, Matcher.quoteReplacement(bb.toString()));
        }
        block.appendTail(sb);
        return sb.toString();
    }

    static String key(String line) {
        String[] p = line.split(" ");
        // Fields two and three of an R.txt line, its type and name; a line with fewer fields
        // throws.
        return p[1] + " " + p[2];
    }

    /** One R per library package: its own symbols, with the ids the app's R.txt gave them. */
    static void writeR(String pkg, Path rTxt, Map<String, String> app, Path outDir) throws IOException {
        // Sorted by type name, so the nested classes come out alphabetically.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            if (line.isBlank()) continue;
            String appLine = app.get(key(line));
            // The limit of 4 keeps an array value such as "{ 0x7f010001, 0x7f010002 }" whole in
            // p[3].
            String[] p = (appLine != null ? appLine : line).split(" ", 4);
            // Without an app entry the library's own value is discarded: an int becomes 0 and an
            // int[] becomes an empty array.
            String value = appLine != null ? p[3] : p[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(p[1], t -> new StringBuilder())
                    .append("        public static ").append(p[0]).append(' ').append(p[2]).append(" = ")
                    .append(value.startsWith("{") ? "new int[] " + value : value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((t, body) -> java.append("    public static final class ").append(t).append(" {\n").append(body).append("    }\n"));
        java.append("}\n");
        // e.g. com.lib.x gives com/lib/x/R.java under the output directory.
        Path file = outDir.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java);
    }
}
