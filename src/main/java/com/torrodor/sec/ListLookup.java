package com.torrodor.sec;

import java.util.List;

public interface ListLookup extends KeyLookup {
    /**
     * Narrows the inherited lookup so each key yields a List.
     */
    List get(Object key);
}
