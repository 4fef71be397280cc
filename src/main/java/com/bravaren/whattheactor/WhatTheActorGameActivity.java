/*
 * Turns an embedded list of actor names, image credits and image numbers into quiz rounds, then
 * shows each round's photo scrambled until the player pays for a hint that restores it. fillRounds
 * parses the text and drops answers that are too long. setGameField builds the views and stores
 * them in fields, and newRound and the hint callback later read those fields. Whether the current
 * round's picture is restored is kept in the application object, so every place that shows the
 * photo asks that object which bitmap to use.
 */
package com.bravaren.whattheactor;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravaren.template.BaseRound;
import com.bravaren.template.GameActivity;
import com.bravaren.template.Helper;
import com.bravaren.template.Rounds;

public class WhatTheActorGameActivity extends GameActivity {
	/**
	 * Shows either the shuffled or the restored bitmap of the current round; tapping it opens the
	 * full-size viewer.
	 */
	private ImageView image;
	private TextView author;
	/**
	 * Visible only while the picture is still scrambled; the restore hint and newRound hide it
	 * once the picture is restored.
	 */
	private View openPictureHint;
	
	/**
	 * Price handed to useHelp for the restore-photo hint.
	 */
	private static final int RESTORE_PHOTO_PRICE = 50;

	@Override
	protected void fillRounds(Rounds rounds) {
		// Each level is four lines: answer, image author, image number, blank separator
		String levels = 
		"Бред Питт\n" +
		"Lena Morrow\n" +
		"1\n" +
		"\n" +
		"Натали Портман\n" +
		"bluefern88\n" +
		"2\n" +
		"\n"+
		"Брюс Уиллис\n" +
		"Colin Ashby\n" +
		"3\n" +
		"\n"+
		"Джонни Депп\n" +
		"Maria Tolland\n" +
		"4\n" +
		"\n"+
		"Меган Фокс\n" +
		"pixelharbor\n" +
		"5\n" +
		"\n"+
		"Антонио Бандерас\n" +
		"Peter Lindqvist\n" +
		"6\n" +
		"\n"+
		"Кира Найтли\n" +
		"Ray Dunmore\n" +
		"7\n" +
		"\n"+
		"Иван Ургант\n" +
		"Oscar Fenn\n" +
		"8\n" +
		"\n"+
		"Сергей Безруков\n" +
		"http://www.kremlin.ru/dyn_images/img207860.jpg\n" +
		"9\n" +
		"\n"+
		"Кристен Стюарт\n" +
		"Walter Brandt\n" +
		"10\n" +
		"\n"+
		"Том Хэнкс\n" +
		"Yeoman 1st Class Carol Ann Pike\n" +
		"11\n" +
		"\n"+
		"Анджелина Джоли\n" +
		"Colin Ashby\n" +
		"12\n" +
		"\n"+
		"Максим Аверин\n" +
		"Nikolai Orlov\n" +
		"13\n" +
		"\n"+
		"Мила Кунис\n" +
		"flickr user Colin Ashby\n" +
		"14\n" +
		"\n"+
		"Роберт Дауни\n" +
		"Henry Vale\n" +
		"15\n" +
		"\n"+
		"Дженнифер Энистон\n" +
		"Maria Tolland\n" +
		"16\n" +
		"\n"+
		"Мерилин Монро\n" +
		"\n" +
		"17\n" +
		"\n"+
		"Ричард Гир\n" +
		"starvoyager\n" +
		"18\n" +
		"\n"+
		"Анрей Панин\n" +
		"Nikolai Orlov\n" +
		"19\n" +
		"\n"+
		"Моника Беллуччи\n" +
		"Konrad Heller\n" +
		"20\n" +
		"\n"+
		"Хит Леджер\n" +
		"Sammy Crane\n" +
		"21\n" +
		"\n"+
		"Деми Мур\n" +
		"Peter Lindqvist\n" +
		"22\n" +
		"\n"+
		"Сергей Жигунов\n" +
		"julien marcel\n" +
		"23\n" +
		"\n"+
		"Дарья Мельникова\n" +
		"derivative work: Tukanoooo\n" +
		"24\n" +
		"\n"+
		"Ума Турман\n" +
		"Wei Lin\n" +
		"25\n" +
		"\n"+
		"Жан Рено\n" +
		"Pierre Dumont\n" +
		"26\n" +
		"\n"+
		"Аль Пачино\n" +
		"Stefan Weber\n" +
		"27\n" +
		"\n"+
		"Оксана Акиньшина\n" +
		"Irina Volkova\n" +
		"28\n" +
		"\n"+
		"Эштон Кутчер\n" +
		"Peter Lindqvist\n" +
		"29\n" +
		"\n"+
		"Леонардо ДиКаприо\n" +
		"http://wac.450f.edgecastcdn.net/80450F/screencrush.com/files/2012/12/the_great_gatsby_trailer.jpg\n" +
		"30\n" +
		"\n"+
		"Николь Кидман\n" +
		"Pierre Dumont\n" +
		"31\n" +
		"\n"+
		"Данила Козловский\n" +
		"Odessa International Film Festival\n" +
		"32\n" +
		"\n"+
		"Мария Кожевникова\n" +
		"Nikolai Orlov\n" +
		"33\n" +
		"\n"+
		"Тиль Швайгер\n" +
		"pixelharbor\n" +
		"34\n" +
		"\n"+
		"Том Круз\n" +
		"MTV Live\n" +
		"35\n" +
		"\n"+
		"Одри Тоту\n" +
		"Pierre Dumont\n" +
		"36\n" +
		"\n"+
		"Нонна Гришаева\n" +
		"Nikolai Orlov\n" +
		"37\n" +
		"\n"+
		"Юрий Никулин\n" +
		"\n" + 
		"38\n" +
		"\n"+
		"Равшана Куркова\n" +
		"Nikolai Orlov\n" +
		"39\n" +
		"\n"+
		"Адам Сендлер\n" +
		"Karl Maurer\n" +
		"40\n" +
		"\n"+
		"Жерар Депардье\n" +
		"Tobbi\n" +
		"41\n" +
		"\n"+
		"Кейт Уинслет\n" +
		"Giulia Ferri\n" +
		"42\n" +
		"\n"+
		"Артур Смольянинов\n" +
		"Pavel Sorokin\n" +
		"43\n" +
		"\n" +
		"Нелли Уварова\n" +
		"Zvezda9\n" +
		"44\n" +
		"\n" +
		"Алексанр Абдулов\n" +
		"\n" +
		"45\n" +
		"\n" +
		"Киану Ривз\n" +
		"Tobbi\n" +
		"46\n" +
		"\n" +
		"Джулия Робертс\n" +
		"Peter Lindqvist\n" +
		"47\n" +
		"\n" +
		"Леонид Бичевин\n" +
		"Виктор Соколов\n" +
		"48\n" +
		"\n" +
		"Константин Крюков\n" +
		"Анна Лебедева\n" +
		"49\n" +
		"\n" +
		"Анастасия Сиваева\n" +
		"Ольга Морозова\n" +
		"50\n" +
		"\n" +
		"Квентин Тарантино\n" +
		"gabbiano r\n" +
		"51\n" +
		"\n"+
		"Тоби Макуайр\n" +
		"Lena Morrow\n" +
		"52\n" +
		"\n"+
		"Фёдор Бондарчук\n" +
		"Svetlana Kuznetsova\n" +
		"53\n" +
		"\n"+
		"Джим Керри\n" +
		"Neil Barker\n" +
		"54\n" +
		"\n"+
		"Елена Яковлева\n" +
		"Gromov Boris Petrovich\n" +
		"55\n" +
		"\n"+
		"Дженнифер Лопес\n" +
		"Maria Tolland\n" +
		"56\n" +
		"\n"+
		"Дэниэл Рэдклифф\n" +
		"Rita Salerno\n" +
		"57\n" +
		"\n"+
		"Владислав Галкин\n" +
		"\n" +
		"58\n" +
		"\n"+
		"Анна Снаткина\n" +
		"LumaTek\n" +
		"59\n" +
		"\n"+
		"Барбара Стрейзанд\n" +
		"CBS Television\n" +
		"60\n" +
		"\n"+
		"Орландо Блум\n" +
		"Aldric Varro\n" +
		"61\n" +
		"\n"+
		"Пенелопа Крус\n" +
		"Quillmark\n" +
		"62\n" +
		"\n"+
		"Дмитрий Нагиев\n" +
		"Nikolai Orlov\n" +
		"63\n" +
		"\n"+
		"Адексей Чадов\n" +
		"Nikolai Orlov\n" +
		"64\n" +
		"\n"+
		"Чулпан Хаматова\n" +
		"Original uploader was Vorlan at ru.wikipedia\n" +
		"65\n" +
		"\n"+
		"Джейсон Стэтхэм\n" +
		"Kyle Hansen\n" +
		"66\n" +
		"\n"+
		"Эмма Уотсон\n" +
		"Peter Lindqvist\n" +
		"67\n" +
		"\n"+
		"Андрей Миронов\n" +
		"Госкино СССР\n" +
		"68\n" +
		"\n"+
		"Лянка Грыу\n" +
		"Andrei Fedorov\n" +
		"69\n" +
		"\n"+
		"Иван Охлобыстин\n" +
		"Степан Кравцов\n" +
		"70\n" +
		"\n"+
		"Шэрон Стоун\n" +
		"Pierre Dumont\n" +
		"71\n" +
		"\n"+
		"Джаред Лето\n" +
		"julien marcel\n" +
		"72\n" +
		"\n"+
		"Николас Кейдж\n" +
		"K207\n" +
		"73\n" +
		"\n"+
		"Наталья Варлей\n" +
		"Roman Zaitsev\n" +
		"74\n" +
		"\n"+
		"Фёдор Добронравов\n" +
		"Pequena\n" +
		"75\n" +
		"\n"+
		"Джуд Лоу\n" +
		"Desert Rover\n" +
		"76\n" +
		"\n"+
		"Джессика Альба\n" +
		"Hispanic Lifestyle\n" +
		"77\n" +
		"\n"+
		"Кэмерон Диаз\n" +
		"Peter Lindqvist\n" +
		"78\n" +
		"\n"+
		"Михаил Ефремов\n" +
		"Roman Zaitsev\n" +
		"79\n" +
		"\n"+
		"Колин Фаррелл\n" +
		"Quillmark\n" +
		"80\n" +
		"\n"+
		"Екатерина Вилкова\n" +
		"Maxim Belov\n" +
		"81\n" +
		"\n"+
		"Элайджа Вуд\n" +
		"Colin Ashby\n" +
		"82\n" +
		"\n" +
		"Джордж Клуни\n" +
		"Pierre Dumont\n" +
		"83";
			// Splitting on "\n" keeps the empty author lines as empty strings, so each level still
			// takes exactly four slots. Java's split drops trailing empty strings, and the text
			// ends with "83" and no blank line, so the last level has only three slots.
			String[] lines = levels.split("\n");
			// The loop runs (lines.length + 1) / 4 times, so a final level without its blank line
			// is read too. With 83 levels there are 82*4 + 3 = 331 lines, which gives 83
			// iterations.
			for(int i=0;i<(lines.length+1)/4;i++){
				
				// The answer is set first because the length checks below read letters and words
				// derived from it.
				Round r = new Round();
				r.setAnswer(lines[i*4].trim());
				
				// Answers with more than 16 letters are logged and skipped, so rounds can hold
				// fewer entries than the text has levels.
				if (r.getAnswerLetters().length()>16){
					Log.i("QWE", ">16 "+r.getAnswer());
					continue;
				}
				// This flag carries the inner loop's skip decision out to the outer loop.
				boolean cont = false;
				// Any single word longer than 11 characters also rejects the level, for example a
				// 12-letter surname.
				for(int j=0;j<r.getAnswerWordsCount();j++){
					if (r.getAnswerWord(j).length()>11){
						Log.i("QWE", ">11 "+r.getAnswerWord(j)+"|"+r.getAnswer());
						cont = true;
						break;
					}
				}
				if (cont){
					continue;
				}
				
				// Author and image are read only for levels that passed both checks; an empty
				// author line trims to an empty string.
				r.setImageAuthor(lines[i*4+1].trim());
				// The image name is the number line plus an extension, so "9" becomes "9.jpg".
				r.setImage(lines[i*4+2].trim()+".jpg");
				rounds.addRound(r);
			}
	}

	@Override
	protected void setGameField(ViewGroup gameFieldContainer) {
		// Inflating with a null parent drops the layout root's own layout params, so addView
		// supplies MATCH_PARENT for both width and height.
		View v = getLayoutInflater().inflate(R.layout.v_game_field, null);
		gameFieldContainer.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		image = (ImageView) v.findViewById(R.id.image);
		author = (TextView) v.findViewById(R.id.author);
		openPictureHint = v.findViewById(R.id.open_photo_hint);
		// The cast to Round holds because fillRounds adds only Round instances to the rounds list.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WhatTheActorGameActivity.this, ImageViewActivity.class);
				// Only the image name goes to the viewer, which loads the picture itself.
				intent.putExtra(ImageViewActivity.IMAGE, ((Round)currentRound).getImage());
				startActivity(intent);
			}
		});
		openPictureHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Runnable carries the hint's effect. It records the restore in the
				// application object so a later newRound call for this round keeps the plain
				// picture. It then swaps in the unshuffled bitmap and hides the hint.
				useHelp(RESTORE_PHOTO_PRICE, "Восстановить фото", "Restore Photo", new Runnable() {
					@Override
					public void run() {
						((WhatTheActorApplication)WhatTheActorApplication.getInstance()).setPictureRestoredForCurrentRound();
						image.setImageBitmap(Helper.getRoundImage(WhatTheActorGameActivity.this, ((Round)currentRound).getImage()));
						openPictureHint.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	@Override
	protected void newRound(int i, BaseRound round, boolean initial) {
		author.setText("©"+((Round)round).getImageAuthor());
		// The restored flag chooses both the bitmap and the hint's visibility. The two branches
		// must stay paired, or a restored picture would still offer a paid hint.
		if (((WhatTheActorApplication)WhatTheActorApplication.getInstance()).isPictureRestored()) {
			image.setImageBitmap(Helper.getRoundImage(WhatTheActorGameActivity.this, ((Round)round).getImage()));
			openPictureHint.setVisibility(View.GONE);
		} else {
			// Unrestored rounds get the shuffled version of the same image file, and the hint is
			// shown again because a previous round may have hidden it.
			image.setImageBitmap(Helper.getRoundShuffledImage(WhatTheActorGameActivity.this, ((Round)round).getImage()));
			openPictureHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No extra work happens when a round ends.
	 */
	@Override
	protected void onEndRound() {
		// do nothing
	}

	/**
	 * Reports a round-end delay of zero to the base class.
	 */
	@Override
	protected int getRoundEndDelay() {
		return 0;
	}

}
