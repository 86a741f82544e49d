import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares the resource inputs of aapt v1 from unpacked aars.
 * Usage: java AarRes.java AARS_DIR APP_RES_DIRS OUT_DIR ARGS_FILE [EXTRA_PACKAGES]
 *  - APP_RES_DIRS: the app's res dirs, joined by the path separator; EXTRA_PACKAGES: more R packages, joined by ':'.
 *  - res dirs in priority order: the app's, then each aar's (sorted by name, androidx.* last);
 *    each is copied to OUT_DIR/NN/. aapt v1, unlike AGP's merger, rejects a second definition of
 *    any enum/flag attr even when identical (androidx.core 1.3.0 vs support-compat 28.0.0:
 *    fontProviderFetchStrategy, fontProviderFetchTimeout, fontStyle), so later ones are reduced
 *    to plain references (or dropped when top-level).
 *  - R packages: the manifest package of every aar whose R.txt is non-empty.
 * Writes "-S OUT_DIR/00 -S OUT_DIR/01 ... --extra-packages p1:p2:..." to ARGS_FILE.
 */
public class AarRes {
  public static void main(String[] a) throws Exception {
    Path aars = Paths.get(a[0]), out = Paths.get(a[2]);
    List<Path> libs;
    try (Stream<Path> s = Files.list(aars)) {
      // Sorting on the boolean puts false first, so non-androidx aars come before androidx ones
      // and keep their enum/flag attrs; within each group the order is by name.
      libs = s.filter(Files::isDirectory)
          .sorted(Comparator.comparing((Path p) -> p.getFileName().toString().startsWith("androidx."))
              .thenComparing(p -> p.getFileName().toString()))
          .collect(Collectors.toList());
    }
    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Transformer tf = TransformerFactory.newInstance().newTransformer();
    List<Path> resDirs = new ArrayList<>();
    // The app's res dirs go first, so the app's definition of an attr always wins over any aar's.
    for (String dir : a[1].split(File.pathSeparator)) resDirs.add(Paths.get(dir));
    Set<String> packages = new LinkedHashSet<>();
    if (a.length > 4) packages.addAll(Arrays.asList(a[4].split(":")));
    for (Path lib : libs) {
      // Each aar's res dir is queued even if missing; missing or empty dirs are skipped later.
      resDirs.add(lib.resolve("res"));
      Path rtxt = lib.resolve("R.txt");
      // Only aars with a non-empty R.txt add a package; the set keeps the first-seen order and
      // drops duplicates.
      if (Files.isRegularFile(rtxt) && Files.size(rtxt) > 0)
        packages.add(db.parse(lib.resolve("AndroidManifest.xml").toFile()).getDocumentElement().getAttribute("package"));
    }
    // Holds attr names from earlier dirs only. mine is merged in after a whole dir is done, so a
    // name repeated inside one dir is never reduced.
    Set<String> seen = new HashSet<>();
    StringBuilder args = new StringBuilder(), map = new StringBuilder();
    int n = 0, reduced = 0;
    for (Path src : resDirs) {
      if (!Files.isDirectory(src)) continue;
      List<Path> files;
      // Sorted so the copied files, and the reduced count, come out the same on every run.
      try (Stream<Path> s = Files.walk(src)) { files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
      // An empty dir takes no number, so NN stays gapless: 00, 01, 02.
      if (files.isEmpty()) continue;
      Path dst = out.resolve(String.format("%02d", n++));
      args.append("-S ").append(dst).append(' ');
      map.append(dst.getFileName()).append(' ').append(src).append('\n');
      Set<String> mine = new HashSet<>();
      for (Path f : files) {
        Path t = dst.resolve(src.relativize(f).toString());
        Files.createDirectories(t.getParent());
        // Only .xml files directly in a values* dir are parsed; everything else is copied byte for
        // byte.
        if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) {
          Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
          continue;
        }
        Document doc = db.parse(f.toFile());
        boolean changed = false;
        NodeList nl = doc.getElementsByTagName("attr");
        List<Element> attrs = new ArrayList<>();
        // Copied out of the live NodeList, since removing elements below would shift its indexes.
        for (int k = 0; k < nl.getLength(); k++) attrs.add((Element) nl.item(k));
        for (Element e : attrs) {
          String name = e.getAttribute("name");
          boolean enumOrFlag = e.getElementsByTagName("enum").getLength() > 0 || e.getElementsByTagName("flag").getLength() > 0;
          if (!enumOrFlag || name.startsWith("android:")) continue;
          if (seen.contains(name)) {
            while (e.getFirstChild() != null) e.removeChild(e.getFirstChild());
            e.removeAttribute("format");
            if (e.getParentNode().getNodeName().equals("resources")) e.getParentNode().removeChild(e);
            changed = true;
            reduced++;
          } else {
            mine.add(name);
          }
        }
        // Only changed files are re-serialized; the rest are copied unchanged.
        if (changed) tf.transform(new DOMSource(doc), new StreamResult(t.toFile()));
        else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
      seen.addAll(mine);
    }
    args.append("--extra-packages ").append(String.join(":", packages));
    Files.write(Paths.get(a[3]), args.toString().getBytes("UTF-8"));
    Files.write(out.resolve("dirs.txt"), map.toString().getBytes("UTF-8"));
    System.out.println("AarRes: " + n + " res dirs, " + packages.size() + " R packages, "
        + reduced + " duplicate enum/flag attr definitions reduced");
  }
}
