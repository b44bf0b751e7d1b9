/*
 * Participant details; being Serializable lets it travel in a Bundle or Intent.
 */
package br.com.qx3.sunset.model;

import java.io.Serializable;

public class Participant implements Serializable {

    public String participantId;
    public String name;
    public String company;
    public String email;
    public String profession;
}
