package com.alvovan.writepad.entity;

/**
 * One word of the user dictionary. Words are ordered, and compared for equality, by the word
 * alone using case-sensitive String order.
 */
public class UserDictionaryWordEntity extends CheckableEntity implements Comparable<UserDictionaryWordEntity> {

    private final String word;

    public UserDictionaryWordEntity(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    /**
     * The word itself; this is the text handed to the recognizer.
     */
    public String toString() {
        return word;
    }

    @Override
    public int compareTo(UserDictionaryWordEntity another) {
        return word.compareTo(another.word);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserDictionaryWordEntity)) {
            return false;
        }
        String other = ((UserDictionaryWordEntity) o).word;
        return word == null ? other == null : word.equals(other);
    }

    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }

}
