/*
 * Holds the chat screen's user-facing strings for thirteen locales in one static two-level map.
 * The outer key is a locale code such as "zh_TW" or "en_EN", the inner key a message id such as
 * "copy_success", and the value is the text to show. Every inner map is filled by a double-brace
 * initializer, so all entries exist as soon as the class is initialized. No method here reads or
 * changes them; callers use plain HashMap.get on the public field. The locales do not all carry
 * the same keys, so an id absent from one locale yields null from its inner map, just as an
 * unknown locale code yields null from the outer one.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import java.util.HashMap;

/**
 * No constructor or method is declared, so the class serves only as a holder for the static table,
 * which is reached through the class name without creating an instance.
 */
public class ChatTranslation
{
    /**
     * The final modifier fixes only the reference: entries in the outer and inner maps can still
     * be added, replaced or removed by any caller through put or remove. The double-brace form
     * makes the outer value an anonymous HashMap subclass whose instance initializer runs the
     * thirteen locale put calls below. JVM class initialization finishes them before any other
     * thread can read the field. HashMap is unsynchronized, so any later writes from several
     * threads need outside locking.
     */
    final public static HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>()
    {{
        // Each inner map is an anonymous HashMap subclass created inside the outer map's
        // initializer, so it keeps a reference to that outer instance. Locale codes are compared
        // with String.equals, so a lookup must match exactly, case and separator included: "zh_TW"
        // finds this map, while "zh_tw" or "zh-TW" return null.
        put("zh_TW", new HashMap<String, String>()
        {{
            // Of the 23 ids in this map, 21 exist in every locale. Only send_image_tip and
            // send_muted_limit can be missing, so those two are the lookups that may return null
            // depending on the locale.
            put("placeholder", "輸入訊息開始聊天");
            put("report", "檢舉");
            put("copy", "複製");
            put("copy_success", "複製成功");
            put("send_length_limit", "超出行數限制");
            put("send_time_limit", "發送速度過快");
            // send_muted and send_muted_limit are separate ids with close wording; the caller
            // chooses one by id, and nothing in this table links or falls back between them.
            put("send_muted", "您由於違規已被禁言，無法傳送訊息");
            put("send_empty_limit", "聊天資訊為空，無法發送");
            put("send_muted_limit", "您由於不當言行已被禁言，無法發送訊息");
            put("reply", "回復");
            put("download_success", "圖片儲存成功！");
            // Only zh_TW and en_EN define send_image_tip. For the other eleven locales,
            // get("send_image_tip") returns null rather than borrowing another language's text.
            put("send_image_tip", "點擊縮略圖發送選中的圖片");
            put("confirm", "確認");
            // gm_solved and gm_unsolved form a two-choice pair present in all thirteen maps, so
            // either can be looked up for any listed locale without meeting a null.
            put("gm_solved", "有幫助");
            put("gm_unsolved", "無幫助");
            // feedback_1 through feedback_5 form a five-step scale that runs in every locale from
            // the most negative rating to the most positive. In en_EN, for example, feedback_1 is
            // "Very Dissatisfied" and feedback_5 is "Very Satisfied".
            put("feedback_1", "很不滿意");
            put("feedback_2", "不滿意");
            put("feedback_3", "一般");
            put("feedback_4", "比較滿意");
            put("feedback_5", "非常滿意");
            // The bracket style is part of the stored value and differs by locale, for example
            // "[圖片]" here, "【図】" in ja_JP and "(Fotoğraf)" in tr_TR. Callers receive the brackets
            // with the word and should not add their own.
            put("picture", "[圖片]");
            put("mafia_dialog_title", "溫馨提醒");
            put("download_img_dialog_content", "是否儲存此圖片？");
        }});

        // The order of the put calls has no effect on lookups. Iterating over the outer map's
        // locales or an inner map's ids follows hash order, not the order written here.
        put("en_EN", new HashMap<String, String>()
        {{
            put("placeholder", "Enter a message to start chatting!");
            put("report", "Report");
            put("copy", "Copy");
            put("copy_success", "Copied!");
            put("send_length_limit", "The limit has been exceeded!");
            put("send_time_limit", "Don't be a chatterbox! You're sending too many messages too frequently!");
            put("send_empty_limit", "You haven't written anything!");
            put("send_muted", "You were muted for inappropriate behavior. You cannot send any messages.");
            put("send_muted_limit", "You've been muted for inappropriate behavior and/or usage of words, so you can't send messages.");
            put("reply", "Reply");
            put("download_success", "Image saved!");
            // The escape \" leaves a literal double-quote character at the end of this value,
            // right after the colon, so the stored text ends in two punctuation marks.
            put("send_image_tip", "Send photo:\"");
            put("confirm", "Confirm");
            put("gm_solved", "Helpful");
            put("gm_unsolved", "Not Helpful");
            put("feedback_1", "Very Dissatisfied");
            put("feedback_2", "Dissatisfied");
            put("feedback_3", "Average");
            put("feedback_4", "Satisfied");
            put("feedback_5", "Very Satisfied");
            put("picture", "[Image]");
            put("mafia_dialog_title", "Friendly Reminder");
            put("download_img_dialog_content", "Save the image?");
        }});

        // fr_FR and each locale from here through ar_SA, ten in all, hold 22 ids: the en_EN set
        // without send_image_tip.
        put("fr_FR", new HashMap<String, String>()
        {{
            put("placeholder", "Entrez un message pour discuter !");
            put("report", "Signaler");
            put("copy", "Copier");
            put("copy_success", "Copié !");
            put("send_length_limit", "La limite a été dépassée !");
            put("send_time_limit", "Vous envoyez des messages trop fréquemment !");
            put("send_empty_limit", "Vous n'avez rien écrit !");
            put("send_muted", "Vous avez été banni de chat à cause d'un comportement inapproprié, impossible d'envoyer de messages.");
            put("send_muted_limit", "Vous avez été privé de parole pour avoir envoyer des messages inappropriés, vous ne pouvez plus envoyer de message.");
            put("reply", "Répondre");
            put("download_success", "Image enregistrée avec succès !");
            put("confirm", "Confirmer");
            put("gm_solved", "Utile");
            put("gm_unsolved", "Inutile");
            put("feedback_1", "Très insatisfait");
            put("feedback_2", "Insatisfait");
            put("feedback_3", "Moyen");
            put("feedback_4", "Satisfait");
            put("feedback_5", "Très satisfait");
            put("picture", "[Image]");
            put("mafia_dialog_title", "Indice");
            put("download_img_dialog_content", "Enregistrer cette photo ?");
        }});

        // A second put with the same id inside one initializer would silently replace the earlier
        // value, because HashMap.put overwrites. Each id therefore has to appear once per locale
        // for its intended text to survive.
        put("de_DE", new HashMap<String, String>()
        {{
            put("placeholder", "Gib eine Nachricht ein, um einen Chat zu starten");
            put("report", "Melden");
            put("copy", "Kopieren");
            put("copy_success", "Erfolgreich kopiert");
            put("send_length_limit", "Das Limit wurde überschritten");
            put("send_time_limit", "Du schickst die Nachrichten zu schnell ab!");
            put("send_empty_limit", "Du hast nichts eingegeben!");
            put("send_muted", "Du wurdest wegen unangemessenen Verhaltens stummgeschaltet. Du kannst keine Nachrichten senden.");
            put("send_muted_limit", "Dein Acc wurde stumm geschaltet wegen vulgärer Sprache oder Beleidigungen. Derzeit kannst du keine Nachrichten senden.");
            put("reply", "Antworten");
            put("download_success", "Das Bild wurde erfolgreich gespeichert!");
            put("confirm", "Bestätigen");
            put("gm_solved", "Hilfreich");
            put("gm_unsolved", "Nicht hilfreich");
            put("feedback_1", "Sehr unzufrieden");
            put("feedback_2", "Unzufrieden");
            put("feedback_3", "Mittelmäßig");
            put("feedback_4", "Zufrieden");
            put("feedback_5", "Sehr zufrieden");
            put("picture", "[Bild]");
            put("mafia_dialog_title", "Hinweis");
            put("download_img_dialog_content", "Bild speichern?");
        }});

        // The entry order differs between locales; here send_muted precedes send_empty_limit, the
        // reverse of en_EN. This has no effect, since each value is fetched by id.
        put("ja_JP", new HashMap<String, String>()
        {{
            put("placeholder", "メッセージを入力して、チャットを始めましょう！");
            put("report", "通報");
            put("copy", "コピー");
            put("copy_success", "コピーしました");
            put("send_length_limit", "行数が上限を超えています。");
            put("send_time_limit", "送信が頻繁すぎます。");
            put("send_muted", "ボスの不適切な発言が検出されましたので、発言禁止されました。メッセージを送信できません");
            put("send_empty_limit", "チャットデータが無いため、送信できません。");
            put("send_muted_limit", "不適切な発言により、発言が禁止されました。メッセージを送信できません。");
            put("reply", "返信");
            put("download_success", "保存しました。");
            put("confirm", "確認");
            put("gm_solved", "役に立った");
            put("gm_unsolved", "役に立たなかった");
            put("feedback_1", "非常に不満");
            put("feedback_2", "不満");
            put("feedback_3", "一般");
            put("feedback_4", "やや満足");
            put("feedback_5", "満足");
            put("picture", "【図】");
            put("mafia_dialog_title", "ご注意");
            put("download_img_dialog_content", "イメージを保存しますか。");
        }});

        // Values differ widely in length across locales for the same id. Compare report here,
        // "Пожал.", with the longer send_muted sentences, so any view showing them has to size
        // itself to the text it gets.
        put("ru_RU", new HashMap<String, String>()
        {{
            put("placeholder", "Введите сообщение, чтобы начать переписку.");
            put("report", "Пожал.");
            put("copy", "Копир.");
            put("copy_success", "Скопировано");
            put("send_length_limit", "Лимит превышен");
            put("send_time_limit", "Вы отправляете сообщения слишком часто");
            put("send_empty_limit", "Нельзя отправить пустое сообщение");
            put("send_muted", "Вы получили бан чата из-за неподобающего поведения и не можете отправлять сообщения.");
            put("send_muted_limit", "Из-за нецензурной лексики, Вы пока не можете отправлять сообщения в чат.");
            put("reply", "Ответить");
            put("download_success", "Изображение сохранено!");
            put("confirm", "Подтвердить");
            put("gm_solved", "Помогло");
            put("gm_unsolved", "Не помогло");
            put("feedback_1", "Очень недоволен");
            put("feedback_2", "Недоволен");
            put("feedback_3", "Так себе");
            put("feedback_4", "Сойдет");
            put("feedback_5", "Доволен");
            put("picture", "[Фото]");
            put("mafia_dialog_title", "Напоминание");
            put("download_img_dialog_content", "Сохранить изображение?");
        }});

        put("es_ES", new HashMap<String, String>()
        {{
            put("placeholder", "¡Escribe un mensaje y empieza a charlar!");
            put("report", "Denunciar");
            put("copy", "Copiar");
            put("copy_success", "¡Copiado!");
            put("send_length_limit", "¡Has superado el máximo permitido!");
            put("send_time_limit", "¡Estás enviando demasiados mensajes en muy poco tiempo!");
            put("send_empty_limit", "¡No has escrito nada!");
            put("send_muted", "Se te ha silenciado debido a comportamiento inapropiado. No puedes enviar mensajes.");
            put("send_muted_limit", "Debido a tus mensajes inapropiados u ofensivos, has sido silenciado. No podrás enviar ningún mensaje.");
            put("reply", "Responder");
            put("download_success", "¡Imagen guardada!");
            put("confirm", "Confirmar");
            put("gm_solved", "Útil");
            put("gm_unsolved", "Inútil");
            put("feedback_1", "Muy insatisfecho/a");
            put("feedback_2", "Insatisfecho/a");
            put("feedback_3", "Regular");
            put("feedback_4", "Satisfecho/a");
            put("feedback_5", "Muy satisfecho/a");
            put("picture", "[Imagen]");
            put("mafia_dialog_title", "Aviso");
            put("download_img_dialog_content", "¿Guardar imagen?");
        }});

        // The braces of this double-brace initializer open on the put line itself, unlike the
        // other locales; the layout changes nothing in the resulting map.
        put("tr_TR", new HashMap<String, String>() {{
            put("placeholder", "Sohbete başlamak için bir mesaj girin!");
            put("report", "Rapor Et");
            put("copy", "Kopyala");
            put("copy_success", "Kopyalandı!");
            put("send_length_limit", "Sınır aşıldı!");
            put("send_time_limit", "Çok sık mesaj gönderiyorsunuz!");
            put("send_empty_limit", "Hiçbir şey yazmadınız!");
            put("send_muted", "Uygunsuz davranış nedeniyle susturuldunuz, mesaj gönderemezsiniz.");
            put("send_muted_limit", "Uygunsuz davranışınız nedeniyle mesaj göndermeniz engellendi.");
            put("reply", "Yanıt");
            put("download_success", "Resim başarıyla kaydedildi!");
            put("confirm", "Onayla");
            put("gm_solved", "Faydalı");
            put("gm_unsolved", "Faydalı Değil");
            put("feedback_1", "Hiç Memnun Değilim");
            put("feedback_2", "Memnun Değilim");
            put("feedback_3", "Ortalama");
            put("feedback_4", "Memnunum");
            put("feedback_5", "Çok Memnunum");
            put("picture", "(Fotoğraf)");
            put("mafia_dialog_title", "İpuçları");
            // This value starts with a space character. Nothing in this table trims values, so the
            // leading space reaches whatever displays it. The ar_SA value for the same id also
            // starts with a space.
            put("download_img_dialog_content", " Resim kaydedilsin mi?");
        }});
        
        // Like the other 22-id locales, it_IT lacks send_image_tip, so code that shows that tip
        // gets null for Italian.
        put("it_IT", new HashMap<String, String>()
        {{
            put("placeholder", "Invia un messaggio per iniziare a chattare");
            put("report", "Segnala");
            put("copy", "Copia");
            put("copy_success", "Copiato!");
            put("send_length_limit", "Limite superato!");
            put("send_time_limit", "Stai inviando troppi messaggi consecutivamente");
            put("send_empty_limit", "Non hai scritto niente!");
            put("send_muted", "Sei stato silenziato a causa di un comportamento inappropriato, non puoi inviare messaggi.");
            put("send_muted_limit", "Sei stato bannato a causa del tuo comportamento inappropriato.");
            put("reply", "Recupera");
            put("download_success", "L'immagine è stata salvata!");
            put("confirm", "Conferma");
            put("gm_solved", "Utile");
            put("gm_unsolved", "Non utile");
            put("feedback_1", "Molto insoddisfatto/a");
            put("feedback_2", "Insoddisfatto/a");
            put("feedback_3", "Nella media");
            put("feedback_4", "Soddisfatto/a");
            put("feedback_5", "Molto soddisfatto/a");
            put("picture", "[Immagine]");
            put("mafia_dialog_title", "Avviso");
            put("download_img_dialog_content", "Salvare l'immagine?");
        }});

        // pt_BR is the only Portuguese entry, so a lookup with a code such as "pt_PT" finds no map
        // and returns null. No fallback between regional variants happens here.
        put("pt_BR", new HashMap<String, String>()
        {{
            put("placeholder", "Insira uma Mensagem para começar a conversar!");
            put("report", "Denunciar");
            put("copy", "Copiar");
            put("copy_success", "Copiado!");
            put("send_length_limit", "Limite Superado!");
            put("send_time_limit", "Você está mandando muitas mensagens em pouco tempo!");
            put("send_empty_limit", "Você não escreveu nada!");
            put("send_muted", "Você foi Banido do Chat por mensagens inapropriadas. Você está impossibilitado de enviar mensagens.");
            put("send_muted_limit", "Você foi proibido temporariamente de enviar mensagens por ter usado linguagem obscena anteriormente.");
            put("reply", "Responder");
            put("download_success", "Imagem salva!");
            put("confirm", "Confirmar");
            put("gm_solved", "Útil");
            put("gm_unsolved", "Inútil");
            put("feedback_1", "Muito Insatisfeito");
            put("feedback_2", "Insatisfeito");
            put("feedback_3", "Normal");
            put("feedback_4", "Satisfeito");
            put("feedback_5", "Muito Satisfeito");
            put("picture", "[Imagem]");
            put("mafia_dialog_title", "Nota");
            put("download_img_dialog_content", "Deseja Salvar a Imagem?");
        }});

        // ko_KR holds the same 22 ids as the other locales from fr_FR onward, so it answers every
        // id except send_image_tip.
        put("ko_KR", new HashMap<String, String>()
        {{
            put("placeholder", "메시지를 입력하고 채팅을 시작하세요.");
            put("report", "신고");
            put("copy", "복사");
            put("copy_success", "복사되었습니다");
            put("send_length_limit", "줄바꿈 제한 초과");
            put("send_time_limit", "발송 주기가 너무 짧습니다.");
            put("send_empty_limit", "작성된 내용이 없어 발송할 수 없습니다.");
            put("send_muted", "부적절한 행동으로 인해 채팅이 금지되어 메시지를 보낼 수 없습니다.");
            put("send_muted_limit", "부적절한 언행으로 인해 채팅이 금지되어 메시지를 발송할 수 없습니다.");
            put("reply", "답장");
            put("download_success", "이미지 저장 완료!");
            put("confirm", "확인");
            put("gm_solved", "도움 됨");
            put("gm_unsolved", "도움 안 됨");
            put("feedback_1", "매우 불만족");
            put("feedback_2", "불만족");
            put("feedback_3", "보통");
            put("feedback_4", "비교적 만족");
            put("feedback_5", "매우 만족");
            put("picture", "[이미지]");
            put("mafia_dialog_title", "주요 알림");
            put("download_img_dialog_content", "이미지를 저장하시겠습니까?");
        }});

        // ar_SA is the last of the ten 22-id locales. Its download_img_dialog_content value begins
        // with a space, just as tr_TR's does.
        put("ar_SA", new HashMap<String, String>()
        {{
            put("placeholder", "اكتب رسالة لبدء الدردشة");
            put("report", "إبلاغ");
            put("copy", "نسخ");
            put("copy_success", "تم النسخ!");
            put("send_length_limit", "تم تخطي الحد المسموح!");
            put("send_time_limit", "لقد أرسلت العديد من الرسائل في وقت قصير!");
            put("send_empty_limit", "الرسالة فارغة، لا يمكن الإرسال");
            put("send_muted", "لقد تم حظرك بسبب سلوك غير لائق ولا يمكنك إرسال رسائل");
            put("send_muted_limit", "لقد تم حظرك بالدردشة نظرًا للإرسالك محتوى أو قيامك بسلوك مخالف.");
            put("reply", "رد");
            put("download_success", "تم حفظ الصورة!");
            put("confirm", "تأكيد");
            put("gm_solved", "مفيد");
            put("gm_unsolved", "غير مفيد");
            put("feedback_1", "غير راض تماماً");
            put("feedback_2", "غير راض");
            put("feedback_3", "عادي");
            put("feedback_4", "راض نسبياً");
            put("feedback_5", "راض جداً");
            put("picture", "(صورة)");
            put("mafia_dialog_title", "ملاحظة");
            // As with tr_TR, the leading space is stored as part of the value and is not stripped
            // by anything in this class.
            put("download_img_dialog_content", " هل تريد حفظ الصورة");
        }});

        // th_TH holds 21 ids, the fewest. Besides send_image_tip it also has no send_muted_limit,
        // so that lookup returns null for Thai while it returns text for every other locale.
        put("th_TH",new HashMap<String, String>()
        {{
            put("placeholder", "ป้อนข้อความเพื่อเริ่มแชท");
            put("report", "รายงาน");
            put("copy", "คัดลอก");
            put("copy_success", "คัดลอกสำเร็จ");
            put("send_length_limit", "เกินขีดจำกัดจำนวนบรรทัด");
            put("send_time_limit", "ส่งเร็วเกินไป");
            put("send_muted", "คุณถูกแบนเนื่องจากพฤติกรรมที่ไม่เหมาะสม และไม่สามารถส่งข้อความได้");
            put("send_empty_limit", "ข้อความแชทว่างเปล่า ไม่สามารถส่งได้");
            put("reply", "ตอบ");
            put("download_success", "บันทึกรูปภาพสำเร็จ!");
            put("confirm", "ยืนยัน");
            put("gm_solved", "มีประโยชน์");
            put("gm_unsolved", "ไม่มีประโยชน์");
            put("feedback_1", "ไม่พอใจมาก");
            put("feedback_2", "ไม่พอใจ");
            put("feedback_3", "เฉย ๆ");
            put("feedback_4", "ค่อนข้างพอใจ");
            put("feedback_5", "พอใจ");
            put("picture", "[รูปภาพ]");
            put("mafia_dialog_title", "ข้อควรระวัง");
            // download_img_dialog_content is the last put in every locale, but a position within a
            // HashMap carries no meaning for lookup or iteration.
            put("download_img_dialog_content", "ต้องการบันทึกภาพหรือไม่?");
        }});
    }};
}
