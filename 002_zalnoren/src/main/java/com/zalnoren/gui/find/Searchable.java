package com.zalnoren.gui.find;

/**
 * Class contains methods needed for search in some HTML file.
 */
public interface Searchable {

	/**
	 * Search specified word.
	 * @param word - word to find.
	 * @param direction - direction to search.
	 * @param matchCase - flag used in search consideration.
	 * @param startSearch - this flag specify from what word to begin the search. 
	 */
	public void search(String word, boolean direction, boolean matchCase, boolean startSearch);

	/**
	 * Replaces one specified word by another.
	 * @param replace - word to replace.
	 * @param with - new word to show.
	 * @param direction - direction to search.
	 * @param matchCase - flag used in search consideration.
	 * @param startSearch - this flag specify from what word to begin the search.
	 */
	public void replace(String replace, String with, boolean direction, boolean matchCase, boolean startSearch);

	/**
	 * Replaces all appearances of specified word by another.
	 * @param replace - word to replace.
	 * @param with - new word to show.
	 * @param matchCase - flag used in replace consideration.
	 * @param startSearch - this flag specify from what word to begin the replace.
	 */
	public void replaceAll(String replace, String with, boolean matchCase, boolean startSearch);

	/**
	 * Returns last selected text in text viewer.
	 * @return last selected text in text viewer.
	 */
	public String getSelectedText();
	
	/**
	 * Set last selected text as search string in search dialog.
	 */
	public void setSelectedSearch();
}
