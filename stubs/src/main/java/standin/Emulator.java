/*
 * HOST FIX for MicroEmulator 2.0.4's window, not part of the MIDlets. This launcher starts
 * MicroEmulator's own Main, with the same arguments, after mending these of its lcdui classes (the
 * mended code is javax.microedition.lcdui.WindowFixes, in stubs/):
 * - a StringItem or an ImageItem never takes the focus (its isFocusable() is always false), so the
 *   commands of such an item (a button, an image link) can never be pressed, though MIDP makes an
 *   item with commands interactive: such an item with a command now takes the focus, the select key
 *   fires its default command, as on a phone, and the focused one is framed (the window drew no
 *   focus on it);
 * - a choice made in a popup ChoiceGroup was reported for the form's focused item, which hiding the
 *   form had moved to its first item: it is now reported for the ChoiceGroup;
 * - a DateField gave back the date part only (a TIME field none), setDate() set only the date part,
 *   and Save in its date or time editor reported no change: getDate() now gives what the field
 *   shows for its mode, setDate() shows the value whatever the mode, and Save tells the form's
 *   ItemStateListener.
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
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class Emulator extends URLClassLoader {

    public static void main(String[] args) throws Exception {
        StringTokenizer path = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        URL[] urls = new URL[path.countTokens()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = new File(path.nextToken()).toURI().toURL();
        }
        // The emulator's classes come from this loader (the JDK's own from its parent), so the lcdui
        // classes mended below are the ones the MIDlets see.
        Emulator loader = new Emulator(urls, ClassLoader.getSystemClassLoader().getParent());
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("org.microemu.app.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    Emulator(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    private static final String LCDUI = "javax/microedition/lcdui/";
    private static final String FIXES = LCDUI + "WindowFixes";

    /**
     * Unlike URLClassLoader's findClass, the five lcdui classes named below are defined from
     * rewritten bytes, not from their class files as read; every other class loads as
     * URLClassLoader would.
     */
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        final String type = name.replace('.', '/');
        if (!type.equals(LCDUI + "StringItem") && !type.equals(LCDUI + "ImageItem") && !type.equals(LCDUI + "DateField")
                && !type.equals(LCDUI + "DateField$1") && !type.equals(LCDUI + "ChoiceGroup$ImplicitListener")) {
            return super.findClass(name);
        }
        // StringItem or ImageItem
        final boolean item = type.endsWith("StringItem") || type.endsWith("ImageItem");
        try {
            InputStream in = getResourceAsStream(type + ".class");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            new ClassReader(bytes.toByteArray()).accept(new ClassAdapter(writer) {
                public MethodVisitor visitMethod(int access, String method, String desc, String signature, String[] exceptions) {
                    MethodVisitor code = super.visitMethod(access, method, desc, signature, exceptions);
                    if (type.equals(LCDUI + "DateField") && (method.equals("getDate") || method.equals("setDate"))) {
                        // the body becomes: return WindowFixes.getDate(this) / WindowFixes.setDate(this, date)
                        code.visitCode();
                        code.visitVarInsn(Opcodes.ALOAD, 0);
                        if (method.equals("setDate")) {
                            code.visitVarInsn(Opcodes.ALOAD, 1);
                        }
                        code.visitMethodInsn(Opcodes.INVOKESTATIC, FIXES, method, "(L" + type + ";" + desc.substring(1));
                        code.visitInsn(method.equals("setDate") ? Opcodes.RETURN : Opcodes.ARETURN);
                        code.visitMaxs(0, 0);
                        code.visitEnd();
                        return null;
                    }
                    boolean paint = item && method.equals("paint");
                    return new MethodAdapter(code) {
                        public void visitInsn(int opcode) {
                            if (paint && opcode == Opcodes.IRETURN) {
                                // the height returned passes through WindowFixes.framed(height, this, g)
                                mv.visitVarInsn(Opcodes.ALOAD, 0);
                                mv.visitVarInsn(Opcodes.ALOAD, 1);
                                mv.visitMethodInsn(Opcodes.INVOKESTATIC, FIXES, "framed", "(IL" + LCDUI + "Item;L" + LCDUI + "Graphics;)I");
                            }
                            mv.visitInsn(opcode);
                        }

                        public void visitMethodInsn(int opcode, String owner, String called, String calledDesc) {
                            if (called.equals("fireItemStateListener")) {
                                // the popup's choice is reported for its ChoiceGroup, not for the form's focused item
                                mv.visitVarInsn(Opcodes.ALOAD, 0);
                                mv.visitFieldInsn(Opcodes.GETFIELD, type, "this$0", "L" + LCDUI + "ChoiceGroup;");
                                mv.visitMethodInsn(opcode, owner, called, "(L" + LCDUI + "Item;)V");
                            } else if (called.equals("updateDateTimeString") && type.endsWith("$1")) {
                                // Save in the date or time editor
                                mv.visitMethodInsn(Opcodes.INVOKESTATIC, FIXES, "saved", "(L" + LCDUI + "DateField;)V");
                            } else {
                                mv.visitMethodInsn(opcode, owner, called, calledDesc);
                            }
                        }
                    };
                }

                public void visitEnd() {
                    if (item) {
                        // boolean isFocusable() { return WindowFixes.hasCommand(this); }
                        MethodVisitor method = cv.visitMethod(0, "isFocusable", "()Z", null, null);
                        method.visitCode();
                        method.visitVarInsn(Opcodes.ALOAD, 0);
                        method.visitMethodInsn(Opcodes.INVOKESTATIC, FIXES, "hasCommand", "(L" + LCDUI + "Item;)Z");
                        method.visitInsn(Opcodes.IRETURN);
                        method.visitMaxs(0, 0);
                        method.visitEnd();
                    }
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
