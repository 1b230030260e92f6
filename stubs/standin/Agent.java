// Stands in for the terminal: its native libraries. This Java agent turns each native method of
// the project's classes into a call of a static method of the stand-in class named after it
// (raldera.system.CgpSystem -> standin.CgpSystemStandin), an instance method passing its receiver
// first. A native that no stand-in serves returns 0, false or null and is named once on stderr.
// System.loadLibrary of the terminal's library names succeeds: the stand-in is those libraries.
// Applets are shown on the terminal's screen with or without a desktop, as its VM did.
package standin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.HashSet;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class Agent implements ClassFileTransformer
{
	static final Set<String> LIBRARIES = Set.of("KoohiCore", "KoohiGraphics", "ComSystem", "Tags", "TagEventMgr",
			"UserInputMgr", "ConfigurationMenu", "NumericDisplay", "RecipeGroup", "Printer");
	private static final Set<String> reported = new HashSet<String>();

	public static void premain(String args, Instrumentation inst)
	{
		inst.addTransformer(new Agent());
	}

	/** Replaces System.loadLibrary in the project's classes. */
	public static void loadLibrary(String name)
	{
		// Unlike System.loadLibrary, which throws UnsatisfiedLinkError when a library cannot be
		// found, a name in LIBRARIES loads nothing and returns.
		if (!LIBRARIES.contains(name))
			System.loadLibrary(name);
	}

	/** Called by a native that no stand-in serves: its name goes to stderr once. */
	public static synchronized void unserved(String name)
	{
		if (reported.add(name))
			System.err.println("stand-in: native not served: " + name);
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes)
	{
		if (name == null || !(name.startsWith("raldera/") || name.startsWith("Projects/") || name.equals("java/applet/Applet")))
			return null;
		try
		{
			ClassReader reader = new ClassReader(bytes);
			ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
			String simple = name.substring(name.lastIndexOf('/') + 1);
			Set<String> served = servedMethods(loader, "standin/" + simple + "Standin");
			reader.accept(new Rewriter(writer, name, "standin/" + simple + "Standin", served), 0);
			return writer.toByteArray();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}

	/** The name and descriptor of each static method of the stand-in class and its stand-in superclasses, read without loading them. */
	private static Set<String> servedMethods(ClassLoader loader, String standin) throws java.io.IOException
	{
		Set<String> served = new HashSet<String>();
		ClassLoader l = loader != null ? loader : ClassLoader.getSystemClassLoader();
		String[] next = { standin };
		while (next[0] != null && next[0].startsWith("standin/"))
			try (InputStream in = l.getResourceAsStream(next[0] + ".class"))
			{
				next[0] = null;
				if (in == null)
					break;
				new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9)
				{
					public void visit(int v, int a, String n, String sig, String sup, String[] itf)
					{
						next[0] = sup; // a stand-in may take part of its natives from its superclass
					}

					public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] ex)
					{
						if ((access & Opcodes.ACC_STATIC) != 0)
							served.add(n + desc);
						return null;
					}
				}, ClassReader.SKIP_CODE);
			}
		return served;
	}

	private static class Rewriter extends ClassVisitor
	{
		private final String owner, standin;
		private final Set<String> served;

		Rewriter(ClassVisitor cv, String owner, String standin, Set<String> served)
		{
			super(Opcodes.ASM9, cv);
			this.owner = owner;
			this.standin = standin;
			this.served = served;
		}

		public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] ex)
		{
			if ((access & Opcodes.ACC_NATIVE) == 0)
			{
				MethodVisitor mv = super.visitMethod(access, n, desc, sig, ex);
				return new MethodVisitor(Opcodes.ASM9, mv)
				{
					public void visitMethodInsn(int op, String o, String m, String d, boolean itf)
					{
						if (op == Opcodes.INVOKESTATIC && o.equals("java/lang/System") && m.equals("loadLibrary"))
							o = "standin/Agent";
						else if (owner.equals("java/applet/Applet") && m.equals("isHeadless"))
						{ // the terminal's VM shows an applet on its own screen, with or without a desktop
							super.visitInsn(Opcodes.ICONST_0);
							return;
						}
						super.visitMethodInsn(op, o, m, d, itf);
					}
				};
			}
			boolean isStatic = (access & Opcodes.ACC_STATIC) != 0;
			MethodVisitor mv = super.visitMethod(access & ~Opcodes.ACC_NATIVE, n, desc, sig, ex);
			mv.visitCode();
			Type type = Type.getMethodType(desc);
			Type ret = type.getReturnType();
			String target = isStatic ? desc : "(L" + owner + ";" + desc.substring(1);
			if (served.contains(n + target))
			{
				int slot = 0;
				if (!isStatic)
					mv.visitVarInsn(Opcodes.ALOAD, slot++);
				for (Type arg : type.getArgumentTypes())
				{
					mv.visitVarInsn(arg.getOpcode(Opcodes.ILOAD), slot);
					slot += arg.getSize();
				}
				mv.visitMethodInsn(Opcodes.INVOKESTATIC, standin, n, target, false);
			}
			else
			{
				StringBuilder args = new StringBuilder();
				for (Type arg : type.getArgumentTypes())
					args.append(args.length() > 0 ? "," : "").append(arg.getClassName());
				mv.visitLdcInsn(owner.replace('/', '.') + "#" + n + "(" + args + ")");
				mv.visitMethodInsn(Opcodes.INVOKESTATIC, "standin/Agent", "unserved", "(Ljava/lang/String;)V", false);
				switch (ret.getSort())
				{
					case Type.VOID: break;
					case Type.LONG: mv.visitInsn(Opcodes.LCONST_0); break;
					case Type.FLOAT: mv.visitInsn(Opcodes.FCONST_0); break;
					case Type.DOUBLE: mv.visitInsn(Opcodes.DCONST_0); break;
					case Type.OBJECT: case Type.ARRAY: mv.visitInsn(Opcodes.ACONST_NULL); break;
					default: mv.visitInsn(Opcodes.ICONST_0);
				}
			}
			mv.visitInsn(ret.getOpcode(Opcodes.IRETURN));
			mv.visitMaxs(0, 0);
			mv.visitEnd();
			return null;
		}
	}
}
