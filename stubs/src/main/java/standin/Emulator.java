/*
 * HOST FIX for MicroEmulator 2.0.4's window, not part of the MIDlets: there a StringItem or an
 * ImageItem never takes the focus (its isFocusable() is always false), so the commands of such an
 * item (a button, an image link) can never be pressed, though MIDP makes an item with commands
 * interactive. This launcher starts MicroEmulator's own Main, with the same arguments, after giving
 * those two classes isFocusable() = "has a command"; the select key then fires the item's default
 * command, as on a phone.
 *
 * Run: java -cp <MicroEmulator's jars>:target/stubs-classes standin.Emulator <Main's arguments>
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class Emulator extends URLClassLoader {

    public static void main(String[] args) throws Exception {
        StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        URL[] urls = new URL[path.countTokens()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = new File(path.nextToken()).toURI().toURL();
        }
        // The emulator's classes come from this loader (the JDK's own from its parent), so the two
        // item classes below are the ones the MIDlets see.
        Emulator loader = new Emulator(urls, ClassLoader.getSystemClassLoader().getParent());
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("org.microemu.app.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    Emulator(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (!name.equals("javax.microedition.lcdui.StringItem") && !name.equals("javax.microedition.lcdui.ImageItem")) {
            return super.findClass(name);
        }
        try {
            InputStream in = getResourceAsStream(name.replace('.', '/') + ".class");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            new ClassReader(bytes.toByteArray()).accept(new ClassAdapter(writer) {
                public void visitEnd() {
                    // boolean isFocusable() { return defaultCommand != null || !commands.isEmpty(); }
                    MethodVisitor method = cv.visitMethod(0, "isFocusable", "()Z", null, null);
                    method.visitCode();
                    Label focusable = new Label();
                    method.visitVarInsn(Opcodes.ALOAD, 0);
                    method.visitFieldInsn(Opcodes.GETFIELD, "javax/microedition/lcdui/Item", "defaultCommand", "Ljavax/microedition/lcdui/Command;");
                    method.visitJumpInsn(Opcodes.IFNONNULL, focusable);
                    method.visitVarInsn(Opcodes.ALOAD, 0);
                    method.visitFieldInsn(Opcodes.GETFIELD, "javax/microedition/lcdui/Item", "commands", "Ljava/util/Vector;");
                    method.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/util/Vector", "isEmpty", "()Z");
                    method.visitJumpInsn(Opcodes.IFEQ, focusable);
                    method.visitInsn(Opcodes.ICONST_0);
                    method.visitInsn(Opcodes.IRETURN);
                    method.visitLabel(focusable);
                    method.visitInsn(Opcodes.ICONST_1);
                    method.visitInsn(Opcodes.IRETURN);
                    method.visitMaxs(0, 0);
                    method.visitEnd();
                    super.visitEnd();
                }
            }, 0);
            byte[] patched = writer.toByteArray();
            return defineClass(name, patched, 0, patched.length);
        } catch (Exception e) {
            throw new ClassNotFoundException(name, e);
        }
    }
}
