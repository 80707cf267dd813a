/*
 * Value holder produced by SQLLexer, with no setters. It carries the text, one of the four type
 * constants, and start and end positions in the input. toString prints a type tag with the
 * positions, and adds the text for comments and SQL commands.
 */
package com.ixnovia.util.db;

public class SQLToken {

	public static final int COMMENT =0;
	public static final int GO_KEYWORD = 1;
	public static final int SQL_COMMAND = 2;
	public static final int EOF = 3;
	
	private String txtValue = null;
	/**
	 * -1 matches no constant, but the only constructor always overwrites it.
	 */
	private int type = -1;
	private int startPosition = 0;
	private int endPosition = 0;
	public SQLToken(String value, int type, int startPosition, int endPosition) {
		super();
		this.txtValue = value;
		this.type=type;
		this.startPosition	= startPosition;
		this.endPosition= endPosition; 
	}
	
	public int getEndPosition() {
		return endPosition;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public String getTxtValue() {
		return txtValue;
	}
	public int getType() {
		return type;
	}
	
	/**
	 * An unknown type falls back to Object's toString, since the constructor accepts any int.
	 */
	public String toString(){
		switch (this.type){
			case SQLToken.COMMENT:
				return "[COMMENT] ("+this.getStartPosition()+","+this.getEndPosition()+") //"+this.getTxtValue();
			case SQLToken.GO_KEYWORD:
				return "[GO] ("+this.getStartPosition()+","+this.getEndPosition()+")";
			case SQLToken.SQL_COMMAND:
				return "[SQL_COMMAND] ("+this.getStartPosition()+","+this.getEndPosition()+") //"+this.getTxtValue();
			case SQLToken.EOF:
				return "[EOF] ("+this.getStartPosition()+","+this.getEndPosition()+")";
			default:
				return super.toString();
		}
	}
}
