/*
 * Edits a bound EditText from a grid of expression cells: tapping a cell inserts that expression's
 * text at the cursor or over the selection, and tapping position 27 deletes. setExpressions must
 * run before any tap, since it stores the full code list used for deletion and this page's texts,
 * and installs the adapter and click listener. Before each setText, onItemClick sets
 * selectionPending so that the watcher added by bindEditText reapplies the current selection once
 * the edit lands.
 */
package com.lorrovio.lib.widget.expression;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.List;

/**
 * 表情网格，点击表情插入到绑定的输入框中
 */
public class ExpressionGridView extends GridView implements AdapterView.OnItemClickListener
{
	private List<String> codes;
	private List<String> texts;
	private EditText editText;
	private boolean trackSelection;
	private boolean selectionPending;
	private int maxLength = Integer.MAX_VALUE;

	public ExpressionGridView(Context context)
	{
		super(context);
		initView();
	}

	public ExpressionGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	/**
	 * Removes the last expression, or the last character when no code matches. Codes are tried in
	 * list order, and the first one the text ends with is cut off: with code "[smile]",
	 * "hi[smile]" becomes "hi", while "hi!" becomes "hi". Empty or null input is returned
	 * unchanged.
	 */
	private String trimExpression(String text)
	{
		if (StringUtils.isEmpty(text))
			return text;

		boolean found = false;
		for (String code : codes)
		{
			if (text.endsWith(code))
			{
				text = text.substring(0, text.length() - code.length());
				found = true;
				break;
			}
		}

		if (!found)
			text = text.substring(0, text.length() - 1);

		return text;
	}

	private void initView()
	{
		setNumColumns(7);
		setHorizontalSpacing(1);
		setVerticalSpacing(1);
		setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		setBackgroundColor(Color.TRANSPARENT);
		setCacheColorHint(Color.TRANSPARENT);
		setPadding(4, 0, 4, 0);

		setSelector(AppResources.DrawableIds.popup_background);
		setGravity(Gravity.CENTER);
	}

	public void setMaxLength(int max)
	{
		maxLength = max;
	}

	private TextWatcher textWatcher = new TextWatcher()
	{
		private Editable lastText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String text = s.toString();
			if (!text.equals(lastText))
			{
				lastText = s;
				// Only an edit started from onItemClick sets this flag, and it is cleared first so
				// it acts once.
				if (selectionPending)
				{
					selectionPending = false;
					editText.setSelection(editText.getSelectionStart(),
					        editText.getSelectionEnd());
				}
			}
		}
	};

	public void bindEditText(EditText editText, boolean trackSelection)
	{
		if (this.editText != null)
		{
			this.editText.removeTextChangedListener(textWatcher);
		}

		this.editText = editText;
		this.editText.addTextChangedListener(textWatcher);

		this.trackSelection = trackSelection;
	}

	/**
	 * 设置表情
	 * 
	 * @param texts
	 *            表情的占位文本
	 * @param start
	 *            表情开始序号
	 */
	public void setExpressions(List<String> codes, List<String> texts, int start)
	{
		this.codes = codes;
		this.texts = texts;
		this.setAdapter(new ExpressionAdapter(getContext(), start, texts.size()));
		this.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (editText != null)
		{
			String allWord = editText.getText().toString();

			// 记录选择位置
			int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
			int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());

			// start and end are ordered with min and max because the selection anchor can sit
			// after its end; head and tail are the text outside the selection.
			String head = allWord.substring(0, start);
			String tail = allWord.substring(end, allWord.length());

			// Position 27 acts as the delete key: a selection is removed as a whole, while a bare
			// cursor removes one expression or character before it.
			if (position == 27)
			{
				selectionPending = true;
				if (start == end && head.length() > 0)
				{
					// 删除表情
					head = trimExpression(head);
				}
				editText.setText(head + tail);

				// 调整光标
				editText.setSelection(head.length());
			}
			else if (position < texts.size())
			{
				// 插入表情
				if (allWord.length() + texts.get(position).length() <= maxLength)
				{
					// The check adds the expression to the full current length, selected text
					// included: with maxLength 10, 8 characters and a 3-character expression give
					// 11, so the tap is ignored.
					selectionPending = true;

					editText.setText(head + texts.get(position) + tail);

					int totalLength = editText.getText().toString().length();

					editText.setSelection(Math.min(head.length()
					        + texts.get(position).length(), totalLength));
				}
			}
		}
	}
}
