// Rewrites the kotlin-android-extensions compiler plugin, built for the shaded compiler, for the unshaded one that
// kotlin-maven-plugin runs: org/jetbrains/kotlin/com/intellij/ -> com/intellij/. Run: java -cp asm:asm-commons Remap.java IN OUT
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Takes two arguments, the input jar and then the output jar, and copies every entry in input
 * order.
 */
public class Remap {
    public static void main(String[] args) throws Exception {
        String shaded = "org/jetbrains/kotlin/com/intellij/";
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Strips only the leading org/jetbrains/kotlin/, so
                // org/jetbrains/kotlin/com/intellij/psi/PsiElement becomes
                // com/intellij/psi/PsiElement; other names, even other ones under
                // org/jetbrains/kotlin/, pass through unchanged.
                return name.startsWith(shaded) ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Reads only the current entry, because the zip stream reports end of data at the
                // end of each entry.
                byte[] bytes = in.readAllBytes();
                String name = entry.getName();
                if (name.endsWith(".class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                    // Drops the 6-character .class suffix and maps the rest like a class name, so
                    // the file's path matches the class's new name.
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                // A fresh entry takes no size or checksum from the input entry, which would no
                // longer match the rewritten bytes.
                out.putNextEntry(new ZipEntry(name));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
