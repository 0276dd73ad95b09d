/*
 * Plain record of one class: its size, instance count, field descriptors and trace, with its
 * superclass and class loader held both as IDs and as objects. getClassName and toString fall back
 * to Misc.UNKNOWN_CLASS when className is null.
 */
package com.zalnoren.jpd.profiler.info;

/**
 * Class dump record.
 */
public class ClassDumpInfo {
    public byte type;
    public String className;
    public TraceInfo traceInfo;

    public int instanceSizeInBytes;
    public int numberOfInstances;
    public StaticField[] staticFields;
    public InstanceField[] instanceFields;

    public int superClassID;
    public ClassDumpInfo superClassInfo;
    public int classLoaderID;
    public InstDumpInfo classLoaderInfo;

    public String getClassName() { 
        return (className == null) ? Misc.UNKNOWN_CLASS : className; 
    }

    public String toString() {
        return getClassName();
    }

    public static class StaticField {
        public String name;
        public byte type;
        public int value;
    }
    public static class InstanceField {
        public String name;
        public byte type;
    }
}
