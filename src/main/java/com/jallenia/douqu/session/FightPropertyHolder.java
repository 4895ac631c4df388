/*
 * Pairs a FightProperty with an enabled flag and reduces it to one number to show: the shown
 * defence count when defence is positive, otherwise attack when positive, otherwise 0.
 */
package com.jallenia.douqu.session;

import com.jallenia.douqu.dao.FightProperty;

public class FightPropertyHolder {


  private FightProperty fightProperty;

  private boolean enabled;

  public FightPropertyHolder(FightProperty fightProperty, boolean enabled){
    this.fightProperty = fightProperty;
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }


  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public FightProperty getFightProperty() {
    return fightProperty;
  }

  public void setFightProperty(FightProperty fightProperty) {
    this.fightProperty = fightProperty;
  }


  /**
   * Defence takes priority: with defence 3 and attack 5 this returns getRealShowDefenceCount(),
   * not 5. fightProperty must be non-null.
   */
  public int getDisplayValue(){
    if (fightProperty.getDefence() > 0){
      return fightProperty.getRealShowDefenceCount();
    }else if (fightProperty.getAttack() > 0){
      return fightProperty.getAttack();
    }else{
      return 0;
    }
  }
}
