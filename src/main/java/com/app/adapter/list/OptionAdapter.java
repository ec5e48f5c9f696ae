package com.app.adapter.list;

import java.util.List;

/**
 * The option list's rows: the same text rows, and the same highlight, as ItemAdapter.
 */
public class OptionAdapter extends ItemAdapter {

    /**
     * Adds nothing; the layout and setFlag come from ItemAdapter.
     */
    public OptionAdapter(List<String> data) {
        super(data);
    }
}
