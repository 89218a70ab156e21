package in.sis.ps.sfportal.models;

import java.io.Serializable;

/**
 * A menu entry from the navigation call: its name, its code and the "new" flag of a submenu
 * (null for a parent). Serializable, because lists of it travel in a Bundle.
 */
public class MenuModel implements Serializable {
    private String menuName;
    private int menuId;
    private String newInd;

    public MenuModel(String menuName, int menuId) {
        this.menuName = menuName;
        this.menuId = menuId;
    }

    public MenuModel(String menuName, int menuId, String newInd) {
        this.menuName = menuName;
        this.menuId = menuId;
        this.newInd = newInd;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getNewInd() {
        return newInd;
    }
}
