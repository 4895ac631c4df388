/*
 * Describes an emoticon set by name, id, ordering and display fields, and owns its list of
 * EmoticonBean entries. The list never leaves the object directly: the constructor copies incoming
 * beans into it and getEmoticons returns a fresh copy. After construction, addEmoticon is the only
 * way to grow it.
 */
package app.emoticon;

import java.util.ArrayList;

public class EmoticonSet {

	private String name;
	private int id;
	private int sortOrder;
	private String iconUrl;
	private String description;
	private boolean enabled;
	private int priority;
	private int weight;
	private int rank;
	private ArrayList<EmoticonBean> emoticons = new ArrayList<EmoticonBean>(21);
	
	public EmoticonSet(){
		
	}
	
	public EmoticonSet(String name, int id, int sortOrder, String iconUrl,
			String description, boolean enabled, int priority, int weight,
			int rank, ArrayList<EmoticonBean> emoticons) {
		super();
		this.name = name;
		this.id = id;
		this.sortOrder = sortOrder;
		this.iconUrl = iconUrl;
		this.description = description;
		this.enabled = enabled;
		this.priority = priority;
		this.weight = weight;
		this.rank = rank;
		// A null list leaves the set empty; the list itself is copied, so later changes to the
		// caller's list don't reach this one, but the beans are shared.
		if (emoticons != null) {
			this.emoticons.addAll(emoticons);
		}
	}
	
	public EmoticonSet(String name, int id, int sortOrder, String iconUrl,
			boolean enabled) {
		super();
		this.name = name;
		this.id = id;
		this.sortOrder = sortOrder;
		this.iconUrl = iconUrl;
		// description stays null, priority, weight and rank stay 0, and the emoticon list starts
		// empty.
		this.enabled = enabled;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public ArrayList<EmoticonBean> getEmoticons() {
		// Callers may modify the returned list freely without affecting this set, though each
		// EmoticonBean in it is the same object.
		return new ArrayList<EmoticonBean>(emoticons);
	}

	public void addEmoticon(EmoticonBean bean) {
		emoticons.add(bean);
	}
	
	
	
}
