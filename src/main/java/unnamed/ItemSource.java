/*
 * Serves NumberingTable renderers for four query types. Types 0, 1 and 2 build a fresh table for
 * each id below 5, through the bullet, numbered and outline initializers. Type 3 reads from a list
 * of distinct tables made lazily from the levels that the ScriptEditor's collectFlags returns.
 * attach must run before any query.
 */
package unnamed;

import java.util.Vector;

public class ItemSource implements ItemProvider {
     private ScriptEditor dataSource;
     private PresentationState context;
     private IntVector indexes;
     private int cursor;
     /**
      * collectFlags is read once, on the first fetch, so later changes in the data source are not
      * seen by this instance.
      */
     private boolean initialized;
     private Vector items;

    public ItemSource() {
        items = new Vector();
    }

    /**
     * Calls fetchItem with ever higher indexes until it returns null, which consumes every
     * remaining level. Example: levels 1, 2, 1, where both level-1 tables compare equal, give 2.
     */
    private int countItems() {
        int count = items.size();

        Renderer item;
        do {
            item = fetchItem(count);
            count++;
        } while (item != null);

        return items.size();
    }

    private void setFlag(Renderer item, int newFlag) {
        ((NumberingTable) item).initNumbered(newFlag);
    }

    private boolean containsItem(Renderer item) {
        boolean found = false;

        for (int index = 0; index < this.items.size(); index++) {
            if (((Renderer) this.items.elementAt(index)).equals(item)) {
                found = true;
                break;
            }
        }

        return found;
    }

    private void setCount(Renderer item, int newCount) {
        ((NumberingTable) item).initBullet(newCount);
    }

    private Renderer fetchItem(int index) {
        NumberingTable result = null;
        NumberingTable item;

        if (!initialized) {
            this.indexes = this.dataSource.collectFlags();
            initialized = true;
        }

        int uniqueCount = indexes.size();

        // Each pass adds at most one table, since the inner loop stops at the first table that is
        // not a duplicate, so this stops once items holds the slot asked for or the levels run
        // out.
        while (index >= items.size() && cursor < uniqueCount) {
            item = new NumberingTable();
            result = item;
            ((NumberingTable) item).setContext(context);
            boolean isPrevious = true;

            // Skip entries equal to one already collected
            while (isPrevious && cursor < uniqueCount) {
                loadItem(item, indexes.elementAt(cursor));
                isPrevious = containsItem(item);

                if (!isPrevious) {
                    items.addElement(item);
                }

                cursor++;
            }
        }

        // Null when the levels ran out before reaching index, including when the last table loaded
        // was a duplicate; otherwise result is the table at index.
        return result == null || index < items.size() ? result : null;
    }

    private void setOutline(Renderer item, int levelIndex) {
        ((NumberingTable) item).initOutline(levelIndex);
    }

    private void loadItem(Renderer item, int flag) {
        NumberingTable mutableItem = (NumberingTable) item;
        // Levels are 1-based: level 1 reads listStates[0], whose flag picks the formatLists entry
        // used as defaults, and level 0 or less is out of range.
        int requiredLevelIndex = flag - 1;
        int indexLabel = this.context.listStates[requiredLevelIndex].flag;
        mutableItem.initDefaults(this.context.formatLists[indexLabel]);
        mutableItem.setLevel(flag);
        mutableItem.refresh();
    }

    public int queryCount(int queryType) {
        int count;
        switch (queryType) {
            case 0:
            case 1:
            case 2:
                count = 5;
                break;
            case 3:
                count = this.countItems();
                break;
            default:
                count = 0;
        }

        return count;
    }

    /**
     * Types 0 to 2 return a new table on each call, or null for an id of 5 or more. Type 3 serves
     * a cached table or extends the scan, and any other type gives null.
     */
    public Renderer getItem(int queryType, int id) {
        NumberingTable newInstance;
        Renderer item = null;

        switch (queryType) {
            case 0:
                if (id < 5) {
                    newInstance = new NumberingTable();
                    item = newInstance;
                    newInstance.setContext(context);
                    this.setCount(item, id);
                }
                break;
            case 1:
                if (id < 5) {
                    newInstance = new NumberingTable();
                    item = newInstance;
                    newInstance.setContext(context);
                    this.setFlag(item, id);
                }
                break;
            case 2:
                if (id < 5) {
                    newInstance = new NumberingTable();
                    item = newInstance;
                    newInstance.setContext(context);
                    this.setOutline(item, id);
                }
                break;
            case 3:
                if (id < items.size()) {
                    item = (Renderer) items.elementAt(id);
                } else {
                    item = this.fetchItem(id);
                }
                break;
            default:
                break;
        }

        return item;
    }

    void attach(PresentationState list, ScriptEditor datasource) {
        this.context = list;
        this.dataSource = datasource;
    }

    /**
     * Builds a table for one level without adding it to items or checking it for duplicates.
     */
    Renderer createItem(int level) {
        NumberingTable item = new NumberingTable();
        item.setContext(context);
        loadItem(item, level);
        return item;
    }
}
