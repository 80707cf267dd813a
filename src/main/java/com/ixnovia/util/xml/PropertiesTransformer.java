/*
 * Runs a properties input through an XSLT stylesheet into an output file from the command line.
 * main collects the -IN, -XSL and -OUT paths, compiles the stylesheet into the instance's
 * Transformer, then streams the input through transform. transform hands the stylesheet a
 * SAXSource whose XML reader is a fresh PropertiesParser, so the stylesheet sees that parser's SAX
 * events, not raw text.
 */
package com.ixnovia.util.xml;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

public class PropertiesTransformer {
    
    /**
     * Maps each accepted flag to its byte code; main looks up every flag argument here, and the
     * error message lists its key set.
     */
    static Map ARG_KEYS_MAP = new HashMap();
    
    final static byte IN = 0;
    
    final static byte XSL = 1;
    
    final static byte OUT = 2;
    
    static{
        ARG_KEYS_MAP.put("-IN",new Byte(PropertiesTransformer.IN));
        ARG_KEYS_MAP.put("-XSL",new Byte(PropertiesTransformer.XSL));
        ARG_KEYS_MAP.put("-OUT",new Byte(PropertiesTransformer.OUT));
    }
    
    public static void main(String[] args) throws IOException, TransformerException {
        
        String in = null;
        String xsl = null;
        String out = null;

        // Arguments are read as flag/value pairs, so "-IN a.properties -XSL s.xsl -OUT b.xml" sets
        // all three. A repeated flag keeps its last value, and an odd trailing argument is skipped
        // because i + 1 must stay inside the array.
        for(int i = 0; i + 1 < args.length; i = i + 2){
            
            Byte argKey = (Byte)ARG_KEYS_MAP.get(args[i]);
            if(argKey == null){
                System.out.println("Bad arguments. Allowed argument: " + ARG_KEYS_MAP.keySet() );
                System.exit(-1);
            }
            
            switch(argKey.byteValue()){
            case IN:
                in = args[i+1];
                break;
            case XSL:
                xsl = args[i+1];
                break;
            case OUT:
                out = args[i + 1];
                break;
            }
            
        }
        
        StringBuffer errMsg = new StringBuffer();
        
        if(in == null){
            errMsg.append("-IN parameter missing.\n");
        }
        
        if(out == null){
            errMsg.append("-OUT parameter missing.\n");
        }
        
        if(xsl == null){
            errMsg.append("-XSL parameter missing.\n");
        }
        
        // All missing flags are gathered first, so one message names every missing one before the
        // exit.
        if(errMsg.toString().length() > 0){
            System.out.println(errMsg);
            System.exit(-1);
        }
        
        PropertiesTransformer pt;
        // The stylesheet is compiled in the constructor, so its reader can be closed before the
        // input is transformed.
        try (FileReader xslReader = new FileReader(xsl)) {
            pt = new PropertiesTransformer(new StreamSource(xslReader));
        }
        // closing the writer flushes the whole result to the file
        try (InputStream properties = new FileInputStream(in); FileWriter writer = new FileWriter(out)) {
            pt.transform(properties, new StreamResult(writer));
        }
        
        System.out.println("done.");
        System.exit(0);
    }
    
    public PropertiesTransformer(Source stylesheet) throws TransformerConfigurationException{
        this.tr = TransformerFactory.newInstance().newTransformer(stylesheet);
    }

    public void transform(InputStream properties, Result out) throws TransformerException{
        PropertiesParser pp = new PropertiesParser();
        SAXSource src = new SAXSource(pp, new InputSource(properties));
        tr.transform(src,out);        
    }

    public Transformer tr;

}
