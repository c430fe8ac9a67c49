package com.alvovan.writepad.entity;

/**
 * Base of the entities shown in the delete lists; keeps the row's checked (marked for delete)
 * state.
 */
public class CheckableEntity {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
