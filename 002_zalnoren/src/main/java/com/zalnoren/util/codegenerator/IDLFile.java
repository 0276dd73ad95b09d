package com.zalnoren.util.codegenerator;

/**
 *  Used to create IDL files.
 */
public class IDLFile extends IDLModule {

    public IDLFile() {
        // The file has no name and no parent, so its indent is 0.
        super(null, null);
    }

    /**
     * Return IDL module for specified package, creating if needed.
     * @param aPackage the package.
     * @return the IDL module.
     */
    public IDLModule getModuleByPackage(String aPackage) {
        IDLModule res = this;
        // Package a.b yields module a, then module b inside it, each reused if already present. An
        // empty package returns this file, and a null package throws.
        while (!aPackage.equals("")) {
            String module;
            int index = aPackage.indexOf('.');
            if (index == -1) {
                module = aPackage;
                aPackage = "";
            } else {
                module = aPackage.substring(0, index);
                aPackage = aPackage.substring(index + 1);
            }

            res = res.getModule(module);
        }
        return res;
    }


    public String toString() {
        // The file lists its entries after the include line, without a module wrapper.
        String res = "#include \"Champion.idl\"\n\n";
        for (int i = 0; i < body.size(); i++) {
            res += tab(indent + 1) + body.elementAt(i).toString() + "\n";
        }
        return res;
    }

}
