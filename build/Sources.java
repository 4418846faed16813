import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

/**
 * The sources the build compiles (JDK 17 single-file program, run by exec-maven-plugin in generate-sources).
 *
 * Args: basedir targetDir all
 *
 * Copies src/main/java and stubs/ into target/build-src, leaving out the first-commit files named in
 * build/not-built.txt (one path under src/main/java a line, or stubs/PATH for a stand-in that needs such a file;
 * # starts a comment). With all=true (the
 * "all" profile) the list is ignored, so the compiler prints every remaining gap.
 */
public class Sources {
    public static void main(String[] args) throws IOException {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path out = Paths.get(args[1]).toAbsolutePath().resolve("build-src");
        boolean all = Boolean.parseBoolean(args[2]);
        Set<String> left = new HashSet<>();
        Path list = base.resolve("build/not-built.txt");
        if (!all && Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                line = line.replaceFirst("#.*", "").trim();
                if (line.isEmpty()) continue;
                if (!Files.exists(line.startsWith("stubs/") ? base.resolve(line) : base.resolve("src/main/java").resolve(line))) {
                    throw new IOException("build/not-built.txt names a missing file: " + line);
                }
                left.add(line);
            }
        }
        if (Files.exists(out)) {
            try (Stream<Path> s = Files.walk(out)) {
                for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        for (String root : List.of("src/main/java", "stubs")) {
            Path from = base.resolve(root);
            if (!Files.isDirectory(from)) continue;
            try (Stream<Path> s = Files.walk(from)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    String rel = from.relativize(p).toString();
                    if (!(rel.endsWith(".java") || rel.endsWith(".kt")) || left.contains(root.equals("stubs") ? "stubs/" + rel : rel)) continue;
                    Path q = out.resolve(rel);
                    if (Files.exists(q)) throw new IOException(root + "/" + rel + " stands in src/main/java and stubs/");
                    Files.createDirectories(q.getParent());
                    Files.copy(p, q);
                }
            }
        }
        System.out.println("build-src: " + (all ? "every file" : left.size() + " first-commit files left out (build/not-built.txt)"));
    }
}
