/*
 * Supplies the JDK 1.1 page details to ParseHTMLFile: plain section names and a rule that picks
 * the class image from the h1 heading.
 */
package com.zalnoren.gui.help.build;

import java.util.StringTokenizer;

/** This class parses the JDK 1.1 files */
public class Parse1_1_HTMLFile extends ParseHTMLFile{

    public Parse1_1_HTMLFile(){
	super.variables = "variables";
	super.constructors = "constructors";
	super.methods = "methods";
    }

    
    /**
     * Classifies the token right after the first h1 tag. Any-case "interface" gives 1,
     * case-sensitive "Exception" gives 2, and anything else gives 4. Without an h1, image is left
     * unchanged.
     */
    protected void setImage(StringTokenizer tokens){
	String token;
	while(tokens.hasMoreTokens()){
	    token = tokens.nextToken();
	    if(token.equalsIgnoreCase(("h1"))){
		token = tokens.nextToken();
		if(token.toLowerCase().indexOf("interface") != -1)
		    image = 1; // interface
		else if(token.indexOf("Exception") != -1)
		    image = 2; // exception
		else
		    image = 4; // class
		break;
	    }
	}
    }


    protected void addCommonFieldsNode(){
	dmlFile.addSubNode((byte)1, super.variables);
    }


    protected void addCommonConstructorsNode(){
	dmlFile.addSubNode((byte)3, super.constructors);
    }


    protected void addCommonMethodsNode(){
	dmlFile.addSubNode((byte)5, super.methods);
    }

}
