// Build step run by Maven in generate-sources (see pom.xml): copies the sources that compile (src/main/java and
// stubs/java, less tools/excluded.txt), unpacks the AARs' classes and resources, links the resources with Debian's
// aapt into target/app.ap_ and R, and tells Robolectric where they are.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Runs as one pass from main; the helper methods keep no shared state and work only on the paths
 * they are given.
 */
public class Prepare {
    static final String APP_PACKAGE = "com.rentalio.kitaboocloud";
    /**
     * These packages get an R class that delegates to the app's R even when no unpacked AAR
     * declares them; main removes the app package from the set so that its aapt-generated R is not
     * overwritten.
     */
    static final String[] R_PACKAGES = {"com.rentalio.bookreader", "com.rentalio.epubreader", "com.rentalio.download", "com.rentalio.userlib"};
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the build directory, and its parent is taken as the project root, so the
        // build directory must sit directly under the root.
        Path target = Paths.get(args[0]).toAbsolutePath(), root = target.getParent();
        copySources(root, target.resolve("src"));
        Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes"), aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        List<Path> supportRes = new ArrayList<>(), otherRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>(), mainNames = new HashSet<>();
        // list returns the paths sorted, so AARs unpack in a fixed order; a class found in two
        // AARs ends up as the copy from the later one, because extraction replaces existing files.
        for (Path aar : list(target.resolve("aar/main"))) {
            String name = aar.getFileName().toString().replace(".aar", "");
            mainNames.add(name);
            Path res = aarRes.resolve(name);
            String pkg = unpack(aar, classes, res);
            // An AAR with no res entries gets no directory here, so its package gets no delegating
            // R class and aapt gets no -S for it.
            if (!Files.isDirectory(res)) continue;
            packages.add(pkg);
            (pkg.startsWith("android.support") ? supportRes : otherRes).add(res);
        }
        // A test AAR whose file name matches a main AAR is skipped, so its classes are not put on
        // the classpath twice; test AARs never have their resources unpacked.
        for (Path aar : list(target.resolve("aar/test")))
            if (!mainNames.contains(aar.getFileName().toString().replace(".aar", ""))) unpack(aar, testClasses, null);
        // This must run before aapt, because aapt reads the values files that fixValues rewrites
        // in place.
        fixValues(supportRes, otherRes);

        Path gen = target.resolve("generated-sources/r"), apk = target.resolve("app.ap_");
        // -m makes aapt write R.java into package folders under gen. With several -S options, aapt
        // gives the leftmost match precedence, so the app's res overrides the support resources,
        // which override the other AARs'.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", root.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", apk.toString(), "-S", root.resolve("src/main/res").toString()));
        for (Path res : supportRes) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Path res : otherRes) { cmd.add("-S"); cmd.add(res.toString()); }
        if (Files.isDirectory(root.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(root.resolve("src/main/assets").toString()); }
        Files.createDirectories(gen);
        // inheritIO sends aapt's output to the build log; a nonzero exit stops the build before
        // any R class is read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final lets the generated R classes extend these nested classes. For example,
        // com.x.R.string extends the app's R.string and inherits its constants, so R.string.foo
        // resolves inside com.x.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> kinds = new ArrayList<>();
        // This matches the rewritten text and collects each nested class name, such as layout or
        // id, in file order.
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) kinds.add(m.group(1));
        packages.addAll(List.of(R_PACKAGES));
        packages.remove(APP_PACKAGE);
        // packages is a TreeSet, so the files are written in sorted order, each with one nested
        // class per kind.
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            for (String k : kinds) sb.append("  public static final class ").append(k).append(" extends ").append(APP_PACKAGE).append(".R.").append(k).append(" {}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.append("}\n").toString());
        }
        // Writing into classes puts this properties file on the classpath for Robolectric. The
        // paths are absolute because target was made absolute.
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + root.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * A missing directory gives an empty list, so a missing aar/main or aar/test is not an error.
     * The try block closes the directory stream.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    /**
     * Entries in excluded.txt are relative to the root, for example src/main/java/a/B.java, and
     * that file is copied to out/a/B.java. Both source roots are merged into one tree, and a file
     * at the same relative path in both makes Files.copy throw FileAlreadyExistsException.
     */
    static void copySources(Path root, Path out) throws IOException {
        Set<String> excluded = Files.readAllLines(root.resolve("tools/excluded.txt")).stream().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).collect(Collectors.toSet());
        // Reverse order deletes children before their folders, which clears copies left by files
        // that were since removed or excluded.
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) { s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
        for (String dir : new String[]{"src/main/java", "stubs/java"}) {
            Path base = root.resolve(dir);
            if (!Files.isDirectory(base)) continue;
            try (Stream<Path> s = Files.walk(base)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = root.relativize(f).toString();
                    if (excluded.contains(rel)) continue;
                    Path to = out.resolve(base.relativize(f).toString());
                    Files.createDirectories(to.getParent());
                    Files.copy(f, to);
                }
            }
        }
    }

    /** Unzips an AAR's jars into classes and its res folder into res (once); returns its package. */
    static String unpack(Path aar, Path classes, Path res) throws IOException {
        // The stamp in classes marks the AAR as unpacked. A later run only reads the package, and
        // deleting classes forces a new extraction.
        Path stamp = classes.resolve(".aar-" + aar.getFileName());
        // This stays empty when the AAR has no manifest or the manifest has no package attribute.
        String pkg = "";
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            if (manifest != null) {
                // The package is read before the stamp check, so every call returns it, even when
                // extraction is skipped.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(manifest).readAllBytes()));
                if (m.find()) pkg = m.group(1);
            }
            if (Files.exists(stamp)) return pkg;
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // classes.jar and every jar under libs/ are flattened into classes. META-INF
                // entries are skipped, so the manifests of different jars do not overwrite each
                // other there.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                            Path to = classes.resolve(c.getName());
                            Files.createDirectories(to.getParent());
                            // Copying from the ZipInputStream reads only the current jar entry.
                            Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (res != null && n.startsWith("res/")) {
                    // Stripping "res/" maps res/values/values.xml to <res>/values/values.xml.
                    Path to = res.resolve(n.substring(4));
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        // The stamp is created only after every entry is extracted, so a run that fails partway
        // leaves no stamp and the next run tries again.
        Files.createFile(stamp);
        return pkg;
    }

    /** Rewrites the non-support AARs' values so that aapt 1 links them beside the support library's. */
    static void fixValues(List<Path> supportRes, List<Path> otherRes) throws Exception {
        // defined starts with the support library's attr names and grows as the other AARs are
        // processed, so across them the first definition of a name wins, in list order.
        Set<String> defined = new HashSet<>();
        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        for (Path res : supportRes)
            for (Path f : valuesFiles(res)) {
                NodeList attrs = db.parse(f.toFile()).getElementsByTagName("attr");
                for (int i = 0; i < attrs.getLength(); i++) defined.add(((Element) attrs.item(i)).getAttribute("name"));
            }
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        for (Path res : otherRes)
            for (Path f : valuesFiles(res)) {
                Document doc = db.parse(f.toFile());
                Element top = doc.getDocumentElement();
                // children returns a snapshot, so replacing or removing nodes in the loop does not
                // upset the iteration.
                for (Element e : children(top)) {
                    // An <id name="x"/> element is replaced by <item type="id" name="x"/>.
                    if (e.getTagName().equals("id")) {
                        Element item = doc.createElement("item");
                        item.setAttribute("type", "id");
                        item.setAttribute("name", e.getAttribute("name"));
                        top.replaceChild(item, e);
                    } else if (e.getTagName().equals("attr") && !defined.add(e.getAttribute("name"))) {
                        top.removeChild(e);
                    } else if (e.getTagName().equals("declare-styleable")) {
                        Set<String> seen = new HashSet<>();
                        for (Element a : children(e)) {
                            String name = a.getAttribute("name");
                            // Within one styleable, a second attr with the same name is removed.
                            if (!seen.add(name)) { e.removeChild(a); continue; }
                            // An android: attr, or one defined earlier, loses its format and its
                            // enum or flag children, which leaves only a bare name. A new name is
                            // recorded here, so a later styleable that uses it is stripped the
                            // same way.
                            if (name.startsWith("android:") || !defined.add(name)) {
                                a.removeAttribute("format");
                                for (Element c : children(a)) a.removeChild(c);
                            }
                        }
                    }
                }
                // The edited DOM is written back over the file it was read from.
                tf.transform(new DOMSource(doc), new StreamResult(f.toFile()));
            }
    }

    /**
     * Collects the files in every folder whose name starts with values, such as values or
     * values-v21, in sorted order.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        List<Path> out = new ArrayList<>();
        for (Path d : list(res)) if (d.getFileName().toString().startsWith("values")) out.addAll(list(d));
        return out;
    }

    /**
     * Only element children are kept, and text and comment nodes are skipped. The new list lets
     * callers remove nodes while iterating.
     */
    static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) out.add((Element) n);
        return out;
    }
}
