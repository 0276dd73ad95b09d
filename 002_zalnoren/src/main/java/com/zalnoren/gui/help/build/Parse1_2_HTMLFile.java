/*
 * Supplies the JDK 1.2 page details to ParseHTMLFile: anchor-style section names and a rule that
 * reads the class image from the h2 title.
 */
package com.zalnoren.gui.help.build;

import java.util.StringTokenizer;

/** This class parses the JDK 1.2 files */
public class Parse1_2_HTMLFile extends ParseHTMLFile{

    public Parse1_2_HTMLFile(){
	super.variables = "field_detail";
	super.constructors = "constructor_detail";
	super.methods = "method_detail";
    }


    /**
     * Skips to the first h2 token, then past the next br token, and classifies the token after it.
     * Any-case "interface" gives 1, case-sensitive "Exception" gives 2, and anything else gives 4.
     * If the tokens run out at any stage, image keeps its earlier value.
     */
    protected void setImage(StringTokenizer tokens){
	String token;
	while(true){
	    if(!tokens.hasMoreTokens())
		return;
	    token = tokens.nextToken();
	    if(token.equalsIgnoreCase("h2")) // h2 is the title
		break;
	}
	do{
	    if(!tokens.hasMoreTokens())
		return;
	}while(!tokens.nextToken().equalsIgnoreCase("br"));

	if(!tokens.hasMoreTokens())
	    return;
	token = tokens.nextToken();
	if(token.toLowerCase().indexOf("interface") != -1)
	    image = 1; // interface
	else if(token.indexOf("Exception") != -1)
	    image = 2; // exception
	else
	    image = 4; // class
    }


    /**
     * Uses the same node type codes (1, 3, 5) as the JDK 1.1 parser, so both variants build
     * matching trees.
     */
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
