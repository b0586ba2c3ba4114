import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pins aapt's resource ids to the hand-written R.java.
 *
 * Run as a single-file source program (JDK 11+):
 *   java GenPublic.java <R.java> <defined.xml from 'aapt package -P'> <out values dir>
 *
 * Writes <out>/public.xml (a &lt;public&gt; line for every resource that is both defined in
 * res/ and listed in R.java) and <out>/ids.xml (an &lt;item type="id"&gt; for every R.id entry,
 * since aapt only accepts &lt;public type="id"&gt; for ids declared in values/).
 * Fails if res/ defines a resource that R.java does not list (aapt would give it a free id
 * that may equal an R.java constant of a resource that is missing from res/).
 */
public class GenPublic {
    public static void main(String[] args) throws IOException {
        String rJava = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        String defined = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        Path out = Paths.get(args[2]);
        boolean strict = args.length < 4 || !"--lenient".equals(args[3]);

        // type -> (name -> id) from R.java (styleable is not a resource type)
        Map<String, Map<String, Long>> r = new TreeMap<>();
        Matcher cls = Pattern.compile("static\\s+final\\s+class\\s+(\\w+)\\s*\\{([^}]*)\\}").matcher(rJava);
        Pattern field = Pattern.compile("int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
        while (cls.find()) {
            String type = cls.group(1);
            if (type.equals("styleable")) continue;
            Matcher f = field.matcher(cls.group(2));
            Map<String, Long> m = new LinkedHashMap<>();
            while (f.find()) {
                String v = f.group(2);
                m.put(f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
            }
            r.put(type, m);
        }

        // resources defined in res/ according to aapt -P (also ids created by @+id)
        Matcher d = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\"").matcher(defined);
        Map<String, Map<String, Boolean>> def = new TreeMap<>();
        List<String> unknown = new ArrayList<>();
        while (d.find()) {
            String type = d.group(1), name = d.group(2);
            def.computeIfAbsent(type, k -> new TreeMap<>()).put(name, true);
            Map<String, Long> m = r.get(type);
            if (m == null || !m.containsKey(name)) unknown.add(type + "/" + name);
        }
        unknown.removeIf(s -> s.startsWith("id/")); // unpinned @+id ids can't clash: all R.id are pinned
        if (!unknown.isEmpty()) {
            String msg = "Resources defined in res/ but missing from R.java: " + unknown;
            if (strict) { System.err.println("ERROR: " + msg); System.exit(1); }
            System.err.println("WARNING: " + msg);
        }

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by GenPublic; do not edit -->\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from R.java by GenPublic; do not edit -->\n<resources>\n");
        int pinned = 0;
        for (Map.Entry<String, Map<String, Long>> t : r.entrySet()) {
            String type = t.getKey();
            for (Map.Entry<String, Long> e : t.getValue().entrySet()) {
                boolean isId = type.equals("id");
                if (!isId && !(def.containsKey(type) && def.get(type).containsKey(e.getKey()))) continue;
                if (isId) ids.append("  <item type=\"id\" name=\"").append(e.getKey()).append("\"/>\n");
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, e.getKey(), e.getValue()));
                pinned++;
            }
        }
        pub.append("</resources>\n");
        ids.append("</resources>\n");
        Files.createDirectories(out);
        Files.write(out.resolve("public.xml"), pub.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(out.resolve("ids.xml"), ids.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("GenPublic: pinned " + pinned + " resource ids to " + args[0]);
    }
}
