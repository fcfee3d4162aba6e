/*
 * Contract for reading and replacing a stored count of lives.
 */
package net.nornetor.souldebt.data;

public interface ISoulDebtLives {
    int getLives();

    void setLives(int lives);
}
