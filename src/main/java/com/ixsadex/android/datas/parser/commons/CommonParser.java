package com.ixsadex.android.datas.parser.commons;

import java.io.InputStream;

/**
 *
 * CommonParser : Abstract common parser class.
 *
 * T type of datas to parse
 *
 */
public abstract class CommonParser<T> {
	
    /**
     * Both overloads return the parsed result of type T; any failure is thrown to the caller as an
     * Exception.
     */
    public abstract T parse (InputStream in) throws Exception;
    
    public abstract T parse (Object datas) throws Exception;

}
