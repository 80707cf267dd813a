/*
 * Executes one SQL string from getSQLString over the connection, which is first stored with
 * setConnection; a blank string does nothing. If the string contains "go", WordTokenizer splits it
 * and each trimmed piece runs as its own update. A failing piece is logged and its message
 * collected, so later pieces still run. Otherwise the whole string runs as one update and any
 * SQLException propagates.
 */
package com.ixnovia.util.db;

import com.ixnovia.util.Log;
import com.ixnovia.util.WordTokenizer;

import java.sql.Connection;
import java.sql.Statement;

public abstract class AbstractStateLessUtility extends AbstractUtility {

    public abstract String getSQLString();

    public void perform(Connection con) throws java.sql.SQLException{
        setConnection( con );
        String sql = getSQLString();
        if( sql.trim().equals("")){
            return;
        }
        // This matches lowercase "go" anywhere, even inside a word such as "category", so such
        // scripts also take the split path.
        if( sql.lastIndexOf("go")>=0){
            String cumulatedException = null;
            WordTokenizer tokenizer = new WordTokenizer(sql.trim(),"go");
            while(tokenizer.hasMoreTokens()){
                String ssql = tokenizer.nextToken();
                ssql = ssql.trim();
                Statement stm = con.createStatement();
                Log.deb("now executing ["+ssql+"]");
                int result = 0;
                try {
                    result = stm.executeUpdate( ssql );
                }catch( Exception e) {
                    Log.err( ssql );
                    Log.err( e );
                    cumulatedException = (cumulatedException == null ? "" : cumulatedException) + e.getMessage();
                }finally {
                    stm.close();
                }
                Log.deb("returning ["+result+"]");
            }
            // Messages are joined with no separator, so one exception thrown at the end reports
            // every failed piece.
            if( cumulatedException != null) {
                throw new java.sql.SQLException( cumulatedException ) ;
            }
        } else {
            try (Statement stm = con.createStatement()) {
                Log.deb("now executing ["+sql+"]");
                int result = stm.executeUpdate( sql );
                Log.deb("returning ["+result+"]");
            }
       }
     }
  }
