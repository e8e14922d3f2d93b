/*
 * A plain data holder for one tag: the title that TagView shows, the checked flag that picks its
 * background, and an id that can be set but is never read here.
 */
package jqs.d4.client.customer.views.tags;

/**
 * 一个标签的数据
 */
public class Tag {
    private int     id;
    private boolean checked;
    private String  title;

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
