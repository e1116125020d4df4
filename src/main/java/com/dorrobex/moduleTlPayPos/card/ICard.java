/*
 * Device-independent card reader operations: M1 read, magnetic swipe, prompt tone, service binding
 * and release.
 */
package com.dorrobex.moduleTlPayPos.card;

public interface ICard {
    void m1CardGetType(int timeOut);

    void stopM1Card();

    void swipeCard(int timeOut);

    void stopSwipeCard();

    void setPromptTone(int style);

    void checkBindService();

    void bindService(boolean bLock);

    void clean();
}
