// Stand-in for the JDK 8 AWT that JMF 2.1.1e was built for: a java agent that rewrites JMF's calls
// of Component.getPeer() (removed in JDK 9) and its "instanceof LightweightPeer" tests when the
// classes load, so that a player's control panel can be shown on JDK 17.
package stubs.jmfshim;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class JmfShimAgent implements ClassFileTransformer {
    private static final String COMPAT = "stubs/jmfshim/PeerCompat";

    public static void premain(String args, Instrumentation inst) {
        inst.addTransformer(new JmfShimAgent());
    }

    public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                            ProtectionDomain domain, byte[] bytes) {
        // Classes outside com/sun/media/ keep their bytes as loaded; returning null means no
        // change.
        if (name == null || !name.startsWith("com/sun/media/")) return null;
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, 0);
        final boolean[] changed = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
            public MethodVisitor visitMethod(int access, String m, String desc, String sig, String[] ex) {
                return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, m, desc, sig, ex)) {
                    public void visitMethodInsn(int op, String owner, String m, String desc, boolean itf) {
                        // Unlike JDK 8's getPeer, which returns the real peer, the rewritten call
                        // returns one of PeerCompat's two marker objects, which answer only null
                        // tests and lightweight tests as before.
                        if (op == Opcodes.INVOKEVIRTUAL && m.equals("getPeer")
                                && desc.equals("()Ljava/awt/peer/ComponentPeer;")) {
                            changed[0] = true;
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, COMPAT, "getPeer",
                                    "(Ljava/awt/Component;)Ljava/lang/Object;", false);
                        } else {
                            super.visitMethodInsn(op, owner, m, desc, itf);
                        }
                    }

                    public void visitTypeInsn(int op, String type) {
                        if (op == Opcodes.INSTANCEOF && type.equals("java/awt/peer/LightweightPeer")) {
                            changed[0] = true;
                            super.visitMethodInsn(Opcodes.INVOKESTATIC, COMPAT, "isLightweightPeer",
                                    "(Ljava/lang/Object;)Z", false);
                        } else {
                            super.visitTypeInsn(op, type);
                        }
                    }
                };
            }
        }, 0);
        return changed[0] ? writer.toByteArray() : null;
    }
}
