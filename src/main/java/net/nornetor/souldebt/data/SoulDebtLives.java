/*
 * Plain holder for a lives count, where setLives clamps negatives to zero, so -3 stores 0.
 */
package net.nornetor.souldebt.data;

public final class SoulDebtLives implements ISoulDebtLives {
    private int lives;

    @Override
    public int getLives() {
        return lives;
    }

    @Override
    public void setLives(int lives) {
        this.lives = Math.max(0, lives);
    }
}
