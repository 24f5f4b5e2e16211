/*
 * Splits one emoji group's list into pages for three layouts. The first is a grid of rows×cols,
 * 4×7 by default; the second uses single rows of cols items; the third uses fixed pages of nine.
 * When a default set exists, the grid gains a mixed first page built by getDefaultPage. The grid
 * and row pages are refilled in place whenever the defaults or the panel size change, so list
 * references already returned by the getters show the new layout.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;

import java.util.ArrayList;

public class EmojiGroup {
    private int id;
    private ArrayList<Integer> emojis;
    private ArrayList<Integer> defaultEmojis;
    private String icon;
    private int rows = 4;
    private int cols = 7;
    private int width;
    private int height;
    private ArrayList<ArrayList<Integer>> emojiPages;
    private ArrayList<ArrayList<Integer>> ssEmojiPages;
    private ArrayList<ArrayList<Integer>> elEmojiPages;

    /**
     * Only this constructor fills elEmojiPages; the constructor that takes defaults leaves it
     * null.
     */
    public EmojiGroup(int id, ArrayList<Integer> emojis) {
        this.id = id;
        this.emojis = emojis;

        setEmojiPages();
        setSsEmojiPages();
        setElEmojiPages();
    }

    public EmojiGroup(int id, ArrayList<Integer> emojis, ArrayList<Integer> defaultEmojis) {
        this.id = id;
        this.emojis = emojis;
        this.defaultEmojis = defaultEmojis;

        setEmojiPages();
        setSsEmojiPages();
    }

    public boolean hasDefault() {
        return defaultEmojis != null;
    }

    /**
     * The first set of defaults re-pages the whole group, default page first, into the existing
     * lists. Later calls only replace page 0.
     */
    public void setDefaultEmojis(ArrayList<Integer> defaultEmojis) {
        if (defaultEmojis == null) return;
        if (this.defaultEmojis == null) {
            this.defaultEmojis = defaultEmojis;

            setEmojiPages();
            setSsEmojiPages();
            return;
        }
        this.defaultEmojis = defaultEmojis;
        emojiPages.set(0, getDefaultPage());
        if(EmojiConfig.getCurGroup().equals(this)) {

        }
    }

    /**
     * The existing page lists are cleared and refilled with the new layout.
     */
    public void setPanelNums(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;

        setEmojiPages();
        setSsEmojiPages();
    }

    public int getID() {
        return this.id;
    }

    public ArrayList<Integer> getEmojis() {
        return emojis;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * Example: 30 emojis at 4×7 give pages of 28 and 2, and an empty list still yields one empty
     * page. With defaults, the regular pages still start from emojis index 0.
     */
    private void setEmojiPages() {
        if (emojiPages == null) {
            emojiPages = new ArrayList<>();
        } else {
            emojiPages.clear();
        }

        int pageSize = (rows * cols);
        if(hasDefault()) {
            emojiPages.add(getDefaultPage());
        }
        int indexSize = emojis.size();
        ArrayList<Integer> emojis = new ArrayList<>();
        for (int i = 0; i < indexSize; i++) {
            if (i % pageSize == 0 && i != 0) {
                emojiPages.add(emojis);
                emojis = new ArrayList<>();
            }
            emojis.add(this.emojis.get(i));
        }
        emojiPages.add(emojis);
    }

    private void setSsEmojiPages() {
        if (ssEmojiPages == null) {
            ssEmojiPages = new ArrayList<>();
        } else {
            ssEmojiPages.clear();
        }

        // Each page is one row wide; with cols 7, 30 emojis give four pages of 7 and one page of
        // 2.
        int pageSize = cols;
        ArrayList<Integer> emojis = new ArrayList<>();
        for (int i = 0; i < this.emojis.size(); i++) {
            if (i % pageSize == 0 &&  i != 0) {
                ssEmojiPages.add(emojis);
                emojis = new ArrayList<Integer>();
            }
            emojis.add(this.emojis.get(i));
        }
        ssEmojiPages.add(emojis);

    }

    private void setElEmojiPages() {
        if (elEmojiPages == null) {
            elEmojiPages = new ArrayList<>();
        }

        // The nine-item page size is fixed and ignores rows and cols. This method does not clear
        // the list, and only the first constructor calls it.
        int pageSize = 3*3;
        ArrayList<Integer> emojis = new ArrayList<>();

        for (int i = 0; i < this.emojis.size(); i++) {
            if (i % pageSize == 0 && i != 0) {
                elEmojiPages.add(emojis);
                emojis = new ArrayList<>();
            }
            emojis.add(this.emojis.get(i));
        }
        elEmojiPages.add(emojis);
    }

    /**
     * The first three columns of each row come from defaultEmojis, three per row. The remaining
     * columns come from emojis, cols-3 per row. At 4×7, cell 8 (row 1, col 1) takes
     * defaultEmojis[4] and cell 10 (row 1, col 3) takes emojis[4]. This needs at least rows*3
     * defaults and rows*(cols-3) emojis, otherwise get throws IndexOutOfBoundsException.
     */
    private ArrayList<Integer> getDefaultPage() {
        ArrayList<Integer> res = new ArrayList<>();
        for(int i = 0; i < rows*cols; i ++) {
            int row = i / cols;
            int col = i % cols;
            if(col < 3) {
                int index = row*3+col;
                res.add(defaultEmojis.get(index));
            } else {
                int index = row*(cols-3) + col - 3;
                res.add(this.emojis.get(index));
            }
        }
        return res;
    }

    public ArrayList<ArrayList<Integer>> getEmojiPages() {
        return emojiPages;
    }
    public ArrayList<ArrayList<Integer>> getSsEmojiPages() {
        return ssEmojiPages;
    }
    public ArrayList<ArrayList<Integer>> getElEmojiPages() {
        return elEmojiPages;
    }
    /**
     * Counts the grid pages, including the default page if present, not the emojis.
     */
    public int getPageSize() {
        return emojiPages.size();
    }
}
