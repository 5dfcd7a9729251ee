/*
 * Pairs a glossary term with its definition. Both are null until set.
 */
package com.rentalio.epubreader.datamodel;

/** A glossary entry of the book. */
public class GlossaryVO {

    private String term;
    private String definition;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    /**
     * Nothing ties the definition to the term, so either can be set alone.
     */
    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }


}
