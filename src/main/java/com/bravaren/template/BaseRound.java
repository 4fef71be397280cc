/*
 * Holds one round's answer. setAnswer uppercases it and splits it on single spaces into words,
 * which back the word count, the word lookup and the concatenated letters, so it must be called
 * before any of those.
 */
package com.bravaren.template;

public class BaseRound {
    private String answer;
    private String[] words;

    /**
     * true если этот раунд проверяется на латиницу.
     */
    private boolean latin = false;

    public String getAnswer() {
        return answer;
    }

    public String getAnswerLetters(){
        String result = "";
        for (String word : words){
            result += word;
        }
        return result;
    }

    public int getAnswerWordsCount() {
        return words.length;
    }

    public String getAnswerWord(int position) {
        return words[position];
    }

    public void setAnswer(String answer) {
        this.answer = answer.toUpperCase();
        // For example "big cat" becomes "BIG CAT", words ["BIG", "CAT"], and getAnswerLetters
        // gives "BIGCAT"; two spaces in a row would leave an empty word.
        words = this.answer.split(" ");
    }

    public boolean isLatin() {
        return latin;
    }

    public void setLatin(boolean latin) {
        this.latin = latin;
    }
}
