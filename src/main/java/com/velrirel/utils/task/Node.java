/*
 * A singly linked node that stores every value inside a PriorityObject, so each node carries a
 * priority. A value that is already a PriorityObject is stored and returned as is; any other value
 * is wrapped with Priority.DEFAULT and unwrapped again by getValue.
 */
package com.velrirel.utils.task;

class Node<T> {

    private PriorityObject<?> value;
    private boolean valueAsT=false;

    Node<T> next;

    Node(T value) {
        setValue(value);
    }


    /**
     * Throws NullPointerException when the stored value is null.
     */
    public Priority getPriority() {
        return value.priority;
    }

    public T getValue() {
        if (value == null) {
            return null;
        } else if (valueAsT) {
            return (T) value;
        } else {
            return (T) value.obj;
        }
    }

    public void setValue(T value) {

        if (value == null) {
            this.value = null;
        } else if (value instanceof PriorityObject) {
            this.value = (PriorityObject<?>) value;
            valueAsT = true;
        } else {
            this.value = new PriorityObject(Priority.DEFAULT, value);
            valueAsT = false;
        }
    }

}
