// Run by the pom (java PrepareAars.java ...; JDK 11+ single-file launch). No dependencies.
//
//   java PrepareAars.java <aar-list> <classes-dir> <work-dir> <extra-packages> [-- <aapt command ...>]
//
// <aar-list>: the output of dependency:build-classpath (includeTypes=aar), i.e. .aar paths
//   joined by the path separator, in Maven's resolution order (dependents first).
// For every .aar: classes.jar and libs/*.jar are extracted into <classes-dir> (without
// META-INF); res/ and AndroidManifest.xml go to <work-dir>/<n>-<name>/.
// If an aapt command follows "--", it is run with "-S <aar>/res" appended for every aar
// that has resources and "--extra-packages p1:p2:..." for <extra-packages> (colon-separated,
// may be empty) and every aar manifest's package. "-A <dir>" is dropped when <dir> is missing.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class PrepareAars {
    public static void main(String[] args) throws Exception {
        String list = Files.readString(Path.of(args[0])).trim();
        Path classes = Path.of(args[1]);
        Path work = Path.of(args[2]);
        List<String> aapt = new ArrayList<>();
        int dd = Arrays.asList(args).indexOf("--");
        if (dd >= 0) aapt.addAll(Arrays.asList(args).subList(dd + 1, args.length));

        List<String> resArgs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        if (args.length > 3 && dd != 3) for (String p : args[3].split(":")) if (!p.isEmpty()) packages.add(p);
        int n = 0;
        for (String entry : list.isEmpty() ? new String[0] : list.split(Pattern.quote(File.pathSeparator))) {
            Path aar = Path.of(entry);
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(String.format("%02d-%s", n++, name));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String p = e.getName();
                    if (e.isDirectory()) continue;
                    if (p.equals("classes.jar") || (p.startsWith("libs/") && p.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unjar(in, classes); }
                    } else if (p.startsWith("res/") || p.equals("AndroidManifest.xml")) {
                        Path out = safe(dir, p);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) { resArgs.add("-S"); resArgs.add(res.toString()); }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        System.out.println("[aars] " + n + " aar(s) from " + args[0] + " -> " + classes);
        if (aapt.isEmpty()) return;

        List<String> cmd = new ArrayList<>(aapt);
        int a = cmd.indexOf("-A");
        if (a >= 0 && !Files.isDirectory(Path.of(cmd.get(a + 1)))) { cmd.remove(a + 1); cmd.remove(a); }
        cmd.addAll(resArgs);
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        System.out.println("[aars] " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) { System.err.println("[aars] aapt failed with exit code " + rc); System.exit(rc); }
    }

    static void unjar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = safe(dest, e.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Path safe(Path dir, String name) throws IOException {
        Path out = dir.resolve(name).normalize();
        if (!out.startsWith(dir.normalize())) throw new IOException("bad zip entry " + name);
        return out;
    }
}
